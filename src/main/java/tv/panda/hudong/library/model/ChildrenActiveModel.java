package tv.panda.hudong.library.model;

/**
 * The standing of a room in the four children's day games.
 */
public class ChildrenActiveModel {
    private SaipaoBean saipao;
    private TiaoyuanBean tiaoyuan;
    private QianqiuBean qianqiu;
    private ShejianBean shejian;

    public SaipaoBean getSaipao() {
        return saipao;
    }

    public void setSaipao(SaipaoBean saipao) {
        this.saipao = saipao;
    }

    public TiaoyuanBean getTiaoyuan() {
        return tiaoyuan;
    }

    public void setTiaoyuan(TiaoyuanBean tiaoyuan) {
        this.tiaoyuan = tiaoyuan;
    }

    public QianqiuBean getQianqiu() {
        return qianqiu;
    }

    public void setQianqiu(QianqiuBean qianqiu) {
        this.qianqiu = qianqiu;
    }

    public ShejianBean getShejian() {
        return shejian;
    }

    public void setShejian(ShejianBean shejian) {
        this.shejian = shejian;
    }

    public static class SaipaoBean {
        private String name;
        private int rank;
        private int max;
        private int current;

        public int getRank() {
            return rank;
        }

        public void setRank(int rank) {
            this.rank = rank;
        }

        public int getMax() {
            return max;
        }

        public void setMax(int max) {
            this.max = max;
        }

        public int getCurrent() {
            return current;
        }

        public void setCurrent(int current) {
            this.current = current;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class TiaoyuanBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class QianqiuBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }

    public static class ShejianBean {
        private String name;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }
    }
}
