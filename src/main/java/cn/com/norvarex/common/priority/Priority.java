package cn.com.norvarex.common.priority;

public enum Priority {
    LOW, NORMAL, HIGH
}
