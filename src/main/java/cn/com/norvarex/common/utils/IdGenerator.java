package cn.com.norvarex.common.utils;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * Gives each HTTP request of the process its own id.
 */
public class IdGenerator {

    private static final IdGenerator INSTANCE = new IdGenerator();
    private final AtomicInteger next = new AtomicInteger(1);

    public static IdGenerator getInstance() {
        return INSTANCE;
    }

    public int nextId() {
        return next.getAndIncrement();
    }
}
