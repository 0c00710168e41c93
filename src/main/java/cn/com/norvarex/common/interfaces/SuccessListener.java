/*
 * Generic listener that receives a successfully loaded value of type T.
 */
package cn.com.norvarex.common.interfaces;

public interface SuccessListener<T> {

    void loadSuccess(T t);
}
