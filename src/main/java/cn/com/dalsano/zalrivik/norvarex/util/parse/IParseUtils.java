package cn.com.dalsano.zalrivik.norvarex.util.parse;

/**
 * parses data of type T into a bean of type R
 */
public interface IParseUtils<T, R> {

    R parseData(T t);
}
