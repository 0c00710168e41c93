/*
 * Whether each get call returns a new or a shared object is left to implementations.
 */
package cn.com.norvarex.common.interfaces;

/**
 * 不需要参数，返回目标对象
 */
public interface Supplier<T> {

    T get();
}
