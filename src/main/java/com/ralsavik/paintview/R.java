package com.ralsavik.paintview;

public final class R {
}
