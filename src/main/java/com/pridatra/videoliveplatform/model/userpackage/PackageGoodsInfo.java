/*
 * Parses a package listing from a Gson JsonReader into two private tables: a list of Detail
 * entries from the "details" array, and a map of Goods from the "goods" object, keyed by each
 * goods' id. getAllData then joins the two on goods_id into PackageGoods items, building the list
 * once and caching it. Each PackageGoods can split its count into pack sizes and can be copied
 * with clone. The JsonAdapter annotation makes Gson use PackageGoodsInfoAdapter for this type.
 */
package com.pridatra.videoliveplatform.model.userpackage;

import com.google.gson.annotations.JsonAdapter;
import com.google.gson.stream.JsonReader;
import com.pridatra.videoliveplatform.room.data.entity.adapter.PackageGoodsInfoAdapter;

import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import tv.panda.videoliveplatform.model.IDataInfo;

/**
 * 包裹里存在礼物也存在卡片、马甲
 *
 */

@JsonAdapter(PackageGoodsInfoAdapter.class)
public class PackageGoodsInfo implements IDataInfo {

    /**
     * read fills this in array order and only appends, so reading twice into one instance keeps
     * the earlier details too.
     */
    private List<Detail> detailList = new ArrayList<>();
    /**
     * Keyed by the goods' own id field, not by the name of its entry in the goods object. A later
     * goods with the same id replaces the earlier one, and a goods with no id is stored under the
     * empty string.
     */
    private Map<String, Goods> goodsMap = new HashMap<>();
    /**
     * Stays null until getAllData first runs; after that it holds the cached join result.
     */
    private List<PackageGoods> allData;

    public List<PackageGoods> getAllData() {
        // The list is built only once, so details or goods read after the first call are not
        // reflected. A detail whose goods_id has no entry in goodsMap is dropped: two details with
        // one matching goods give a list of one.
        if (this.allData == null) {
            this.allData = new ArrayList<>();
            for (Detail detail : this.detailList) {
                Goods goods = this.goodsMap.get(detail.goods_id);
                if (goods != null) {
                    PackageGoods packageGoods = (new PackageGoodsInfo.PackageGoods());
                    packageGoods.copy(detail, goods);
                    this.allData.add(packageGoods);
                }
            }
        }
        return this.allData;
    }

    /**
     * PackageGoods is a non-static inner class, so creating one needs an enclosing
     * PackageGoodsInfo; this method provides that instance.
     */
    public PackageGoodsInfo.PackageGoods newPackageGoods() {
        return new PackageGoods();
    }

    public static PackageGoodsInfo newPackageGoodsInfo() {
        return new PackageGoodsInfo();
    }

    @Override
    public void read(JsonReader reader) throws IOException {
        reader.beginObject();
        while (reader.hasNext()) {
            String key = reader.nextName();
            // Key names are matched ignoring case, and an unknown key's value is skipped so the
            // reader stays on the next name.
            if ("details".equalsIgnoreCase(key)) {
                reader.beginArray();
                while (reader.hasNext()) {
                    reader.beginObject();
                    Detail detail = new Detail();
                    while (reader.hasNext()) {
                        String detailsKey = reader.nextName();
                        if ("bag_id".equalsIgnoreCase(detailsKey)) {
                            detail.bag_id = reader.nextString();
                        } else if ("goods_id".equalsIgnoreCase(detailsKey)) {
                            detail.goods_id = reader.nextString();
                        } else if ("expire".equalsIgnoreCase(detailsKey)) {
                            detail.expire = reader.nextString();
                        } else if ("num".equalsIgnoreCase(detailsKey)) {
                            // num is read with nextInt, while the other detail fields are read as
                            // strings.
                            detail.num = reader.nextInt();
                        } else {
                            reader.skipValue();
                        }
                    }
                    // Each detail is added even when some of its keys are missing; those fields
                    // keep their empty-string defaults and num stays 0.
                    this.detailList.add(detail);
                    reader.endObject();
                }
                reader.endArray();
            } else if ("goods".equalsIgnoreCase(key)) {
                reader.beginObject();
                while (reader.hasNext()) {
                    String name = reader.nextName();
                    // The entry's name serves only to step into its value; the goods is indexed by
                    // its inner id field at the end.
                    if (name != null) {
                        reader.beginObject();
                        Goods goods = new Goods();
                        while (reader.hasNext()) {
                            String goodsKey = reader.nextName();
                            if ("id".equalsIgnoreCase(goodsKey)) {
                                goods.id = reader.nextString();
                            } else if ("pid".equalsIgnoreCase(goodsKey)) {
                                goods.pid = reader.nextString();
                            } else if ("ptype".equalsIgnoreCase(goodsKey)) {
                                goods.ptype = reader.nextString();
                            } else if ("scope".equalsIgnoreCase(goodsKey)) {
                                goods.scope = reader.nextString();
                            } else if ("picture".equalsIgnoreCase(goodsKey)) {
                                // picture is a nested object, and only its "mb" value is kept; its
                                // other keys are skipped.
                                reader.beginObject();
                                while (reader.hasNext()) {
                                    String picKey = reader.nextName();
                                    if ("mb".equalsIgnoreCase(picKey)) {
                                        goods.picture = reader.nextString();
                                    } else {
                                        reader.skipValue();
                                    }
                                }
                                reader.endObject();
                            } else if ("name".equalsIgnoreCase(goodsKey)) {
                                goods.name = reader.nextString();
                            } else if ("instroduction".equalsIgnoreCase(goodsKey)) {
                                goods.instroduction = reader.nextString();
                            } else if ("use_etype".equalsIgnoreCase(goodsKey)) {
                                goods.use_etype = reader.nextString();
                            } else if ("use_expire".equalsIgnoreCase(goodsKey)) {
                                goods.use_expire = reader.nextString();
                            } else if ("system_type".equalsIgnoreCase(goodsKey)) {
                                goods.system_type = reader.nextString();
                            } else if ("confirm".equalsIgnoreCase(goodsKey)) {
                                // confirm is read as a JSON boolean, unlike the string fields
                                // around it.
                                goods.confirm = reader.nextBoolean();
                            } else if ("confirm_msg".equalsIgnoreCase(goodsKey)) {
                                goods.confirm_msg = reader.nextString();
                            } else {
                                reader.skipValue();
                            }
                        }
                        this.goodsMap.put(goods.id, goods);
                        reader.endObject();
                    }
                }
                reader.endObject();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
    }

    /**
     * Private raw rows from details and goods; copy merges one of each into a PackageGoods.
     */
    private class Detail {
        String bag_id = "";
        String goods_id = "";
        String expire = "";
        int num;
    }

    private class Goods {
        String id = "";
        String pid = "";
        String ptype = "";
        String scope = "";
        String picture = "";
        String name = "";
        String instroduction = "";
        String use_expire = "";
        String use_etype = "";
        String system_type = "";
        boolean confirm = false;
        String confirm_msg = "";
    }

    public class PackageGoods {
        public String bag_id = "";
        public String goods_id = "";
        public String expire = "";
        public int num;
        public String id = "";
        public String pid = "";
        public String ptype = "";
        public String scope = "";
        public String picture = "";
        public String name = "";
        public String instroduction = "";
        public String use_expire = "";
        public String use_etype = "";
        /**
         * Neither read nor copy sets isSelect, isFunction, functionRes or androidCount, so they
         * keep their defaults until callers set them.
         */
        public boolean isSelect;
        public boolean isFunction = false;
        public int functionRes = -1;
        public int androidCount;
        public String system_type = "";

        private List<Pack> packList;
        public boolean confirm = false;
        public String confirm_msg = "";

        public PackageGoods() {
        }

        /**
         * Builds one Pack per decimal digit of num, named 1, 10, 100 and so on, and builds the
         * list only once. For num 345: temp 345 adds "1", temp 34 adds "10", temp 3 adds "100",
         * then temp 0 stops, giving three packs. A num of 0 or below gives an empty list, and a
         * later change to num does not rebuild the cached list.
         */
        public List<Pack> getPackList() {
            if (this.packList == null) {
                this.packList = new ArrayList<>();
                int i = 1;
                int temp;
                Pack pack;
                for (temp = this.num; temp >= 1; i *= 10) {
                    pack = new Pack(String.valueOf(i), "");
                    this.packList.add(pack);
                    temp /= 10;
                }
            }
            return this.packList;
        }

        /**
         * Takes bag_id, goods_id, expire and num from the detail and every descriptive field from
         * the goods; both arguments must be non-null.
         */
        public void copy(Detail detail, Goods goods) {
            this.bag_id = detail.bag_id;
            this.goods_id = detail.goods_id;
            this.expire = detail.expire;
            this.num = detail.num;
            this.id = goods.id;
            this.pid = goods.pid;
            this.ptype = goods.ptype;
            this.scope = goods.scope;
            this.picture = goods.picture;
            this.name = goods.name;
            this.instroduction = goods.instroduction;
            this.use_expire = goods.use_expire;
            this.use_etype = goods.use_etype;
            this.system_type = goods.system_type;
            this.confirm = goods.confirm;
            this.confirm_msg = goods.confirm_msg;
        }

        /**
         * Builds a new PackageGoods from item's fields and does not read the receiver. isSelect,
         * isFunction, functionRes and the pack list are not copied, so the copy starts with their
         * defaults and rebuilds its packs from num.
         */
        public PackageGoods clone(PackageGoods item) {
            PackageGoods ret = new PackageGoods();
            ret.bag_id = item.bag_id;
            ret.goods_id = item.goods_id;
            ret.expire = item.expire;
            ret.num = item.num;
            ret.id = item.id;
            ret.pid = item.pid;
            ret.ptype = item.ptype;
            ret.scope = item.scope;
            ret.picture = item.picture;
            ret.name = item.name;
            ret.instroduction = item.instroduction;
            ret.use_expire = item.use_expire;
            ret.use_etype = item.use_etype;
            ret.androidCount = item.androidCount;
            ret.system_type = item.system_type;
            ret.confirm = item.confirm;
            ret.confirm_msg = item.confirm_msg;
            return ret;
        }
    }

    /**
     * getPackList sets name to a power of ten and leaves message empty.
     */
    public class Pack {
        public String name = "";
        public String message = "";

        public Pack(String name, String message) {
            this.name = name;
            this.message = message;
        }
    }
}
