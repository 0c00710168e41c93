/*
 * Reads the primary and secondary ABI strings once, when the class loads. It maps them to one of
 * arm, arm64, x86, x86_64, mips or mips64, and getCpuType returns that name.
 */
package com.ksyun.pp.util;

import android.os.Build;

public class CpuArch {
    private static String cpuType;
    static {
        initCpuType();
    }
    private static void initCpuType() {
        String cpuType0 = Build.CPU_ABI;
        String cpuType1 = Build.CPU_ABI2;
        KcgLogger.info("Cpu", "get cpu type:%s,%s", cpuType0, cpuType1);
        if (StringUtils.isEmpty(cpuType0)) {
            cpuType = "arm";
        } else if (cpuType0.startsWith("mips")) {
            if (cpuType0.contains("64")) {
                cpuType = "mips64";
            } else {
                cpuType = "mips";
            }
        } else if (cpuType0.startsWith("x86")) {
            // An x86 primary ABI with an arm-based secondary ABI is reported as ARM. For example,
            // x86 with armeabi-v7a gives arm, and x86_64 with an arm secondary gives arm64.
            if (!StringUtils.isEmpty(cpuType1) && cpuType1.startsWith("arm")) {
                if (cpuType0.contains("64")) {
                    cpuType = "arm64";
                } else {
                    cpuType = "arm";
                }
            } else {
                if (cpuType0.contains("64")) {
                    cpuType = "x86_64";
                } else {
                    cpuType = "x86";
                }
            }
        } else {
            // Any other non-empty ABI counts as ARM: arm64-v8a gives arm64, and armeabi-v7a gives
            // arm.
            if (cpuType0.contains("64")) {
                cpuType = "arm64";
            } else {
                cpuType = "arm";
            }
        }
    }

    public static String getCpuType() {
        return cpuType;
    }
}
