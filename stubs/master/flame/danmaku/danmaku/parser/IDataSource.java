/*
 * Stand-in for DanmakuFlameMaster's parser.IDataSource: the data a parser reads.
 */
package master.flame.danmaku.danmaku.parser;

public interface IDataSource<T> {
    T data();

    void release();
}
