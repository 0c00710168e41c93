package cn.com.dalsano.zalrivik.norvarex.listener;

/**
 * marks the manager that the presenters add their views through
 */
public interface IAddToNorvarexViewListener {
}
