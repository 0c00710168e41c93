/*
 * Marker interface for the Runnables that TaskEngine accepts.
 */
package com.ksyun.pp.task;

public interface Task extends Runnable {

}
