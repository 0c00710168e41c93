/*
 * Names the four page groups that FragmentCategoryAdapter switches on to build tab fragments.
 */
package com.pridatra.videoliveplatform.adapter;

public class FragmentDefine{
    public enum FRAGMENT_TYPE{
        /**
         * 首页
         */
        HOME,
        /**
         * 分类
         */
        GAME,
        /**
         * 娱乐
         */
        FUN,
        /**
         * 比赛
         */
        MATCH
    }

}
