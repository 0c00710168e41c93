package cn.com.dalsano.zalrivik.norvarex.domain;

/**
 * a time window (epoch milliseconds) in which a message may be shown, at most number times
 */
public class CustomsizeDisplayDate {
    public long start;
    public long end;
    public int number;

    public void setStart(long start) {
        this.start = start;
    }

    public void setEnd(long end) {
        this.end = end;
    }

    public void setNumber(int number) {
        this.number = number;
    }
}
