/*
 * Holds debug readings for a stream and a nested DeviceInfo record, each field public and with a
 * getter and setter. With Gson, each field's own name, Chinese included, is its JSON key. The
 * exceptions are the fields marked with SerializedName, whose keys are the annotated strings.
 * Nearly every value is typed Object, so any JSON value fits and readers must check the runtime
 * type. Only 丢帧次数 is an int.
 */
package tv.panda.hudong.library.model;

import com.google.gson.annotations.SerializedName;

public class DebugInfo {

    public DeviceInfo device_info;
    /**
     * As an Object field under Gson, a JSON string stays a String, a number becomes a Double and a
     * nested object becomes a map.
     */
    public Object cdn;
    public Object 延迟;
    public Object 丢帧率;
    // 总丢帧次数
    public int 丢帧次数;
    /**
     * The JSON key is the annotated string, not the field name, so data written or read must use
     * "----流信息".
     */
    @SerializedName("----流信息")
    public Object 流信息;
    public Object 时间;
    public Object 节点IP;
    public Object 用户IP;
    public Object 分辨率;
    public Object 帧率;
    public Object 码率;

    public Object 最后开播;


    /**
     * Each getter and setter only reads or writes its public field, so either path gives the same
     * value.
     */
    public DeviceInfo getDevice_info() {
        return device_info;
    }

    public void setDevice_info(DeviceInfo device_info) {
        this.device_info = device_info;
    }

    public Object getCdn() {
        return cdn;
    }

    public void setCdn(Object cdn) {
        this.cdn = cdn;
    }

    public Object get延迟() {
        return 延迟;
    }

    public void set延迟(Object 延迟) {
        this.延迟 = 延迟;
    }

    public Object get丢帧率() {
        return 丢帧率;
    }

    public void set丢帧率(Object 丢帧率) {
        this.丢帧率 = 丢帧率;
    }

    public int get丢帧次数() {
        return 丢帧次数;
    }

    public void set丢帧次数(int 丢帧次数) {
        this.丢帧次数 = 丢帧次数;
    }

    public Object get流信息() {
        return 流信息;
    }

    public void set流信息(Object 流信息) {
        this.流信息 = 流信息;
    }

    public Object get时间() {
        return 时间;
    }

    public void set时间(Object 时间) {
        this.时间 = 时间;
    }

    public Object get节点IP() {
        return 节点IP;
    }

    public void set节点IP(Object 节点IP) {
        this.节点IP = 节点IP;
    }

    public Object get用户IP() {
        return 用户IP;
    }

    public void set用户IP(Object 用户IP) {
        this.用户IP = 用户IP;
    }

    public Object get分辨率() {
        return 分辨率;
    }

    public void set分辨率(Object 分辨率) {
        this.分辨率 = 分辨率;
    }

    public Object get帧率() {
        return 帧率;
    }

    public void set帧率(Object 帧率) {
        this.帧率 = 帧率;
    }

    public Object get码率() {
        return 码率;
    }

    public void set码率(Object 码率) {
        this.码率 = 码率;
    }

    public Object get最后开播() {
        return 最后开播;
    }

    public void set最后开播(Object 最后开播) {
        this.最后开播 = 最后开播;
    }

    /**
     * DeviceInfo is a non-static inner class, so each instance holds a reference to an enclosing
     * DebugInfo.
     */
    public class DeviceInfo {
        /**
         * The JSON key is "----客户端". In this class only 客户端 and 设备 carry a custom key.
         */
        @SerializedName("----客户端")
        public Object 客户端;
        /**
         * 码率, 帧率 and 用户IP share names with fields of DebugInfo itself, but these belong to the
         * device record and are set separately.
         */
        public Object 码率;
        public Object 帧率;
        public Object 宽;
        public Object 高;
        @SerializedName("----设备")
        public Object 设备;
        public Object 纬度;
        public Object 经度;
        public Object 位置;
        public Object 运营商;
        public Object 手机型号;
        public Object 系统;
        public Object 用户IP;
        public Object 网络类型;
        public Object 上传速度;
        public Object APP版本;
        public Object 开播设备;

        /**
         * These accessors mirror the public fields one to one, with no conversion or checks.
         */
        public Object get客户端() {
            return 客户端;
        }

        public void set客户端(Object 客户端) {
            this.客户端 = 客户端;
        }

        public Object get码率() {
            return 码率;
        }

        public void set码率(Object 码率) {
            this.码率 = 码率;
        }

        public Object get帧率() {
            return 帧率;
        }

        public void set帧率(Object 帧率) {
            this.帧率 = 帧率;
        }

        public Object get宽() {
            return 宽;
        }

        public void set宽(Object 宽) {
            this.宽 = 宽;
        }

        public Object get高() {
            return 高;
        }

        public void set高(Object 高) {
            this.高 = 高;
        }

        public Object get设备() {
            return 设备;
        }

        public void set设备(Object 设备) {
            this.设备 = 设备;
        }

        public Object get纬度() {
            return 纬度;
        }

        public void set纬度(Object 纬度) {
            this.纬度 = 纬度;
        }

        public Object get经度() {
            return 经度;
        }

        public void set经度(Object 经度) {
            this.经度 = 经度;
        }

        public Object get位置() {
            return 位置;
        }

        public void set位置(Object 位置) {
            this.位置 = 位置;
        }

        public Object get运营商() {
            return 运营商;
        }

        public void set运营商(Object 运营商) {
            this.运营商 = 运营商;
        }

        public Object get手机型号() {
            return 手机型号;
        }

        public void set手机型号(Object 手机型号) {
            this.手机型号 = 手机型号;
        }

        public Object get系统() {
            return 系统;
        }

        public void set系统(Object 系统) {
            this.系统 = 系统;
        }

        public Object get用户IP() {
            return 用户IP;
        }

        public void set用户IP(Object 用户IP) {
            this.用户IP = 用户IP;
        }

        public Object get网络类型() {
            return 网络类型;
        }

        public void set网络类型(Object 网络类型) {
            this.网络类型 = 网络类型;
        }

        public Object get上传速度() {
            return 上传速度;
        }

        public void set上传速度(Object 上传速度) {
            this.上传速度 = 上传速度;
        }

        public Object getAPP版本() {
            return APP版本;
        }

        public void setAPP版本(Object APP版本) {
            this.APP版本 = APP版本;
        }

        public Object get开播设备() {
            return 开播设备;
        }

        public void set开播设备(Object 开播设备) {
            this.开播设备 = 开播设备;
        }
    }
}
