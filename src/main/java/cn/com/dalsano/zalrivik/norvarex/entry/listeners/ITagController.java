package cn.com.dalsano.zalrivik.norvarex.entry.listeners;

/**
 * the host app's control of the tags shown over its video
 */
public interface ITagController {
}
