package com.alrilor.driver.utils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Lists the device nodes of the serial tty drivers named in /proc/tty/drivers.
 */
public class SerialPortFinder {

    public String[] getAllDevicesPath() {
        List<String> paths = new ArrayList<>();
        File[] devices = new File("/dev").listFiles();
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/tty/drivers"))) {
            String line;
            while ((line = reader.readLine()) != null) {
                // "<driver name> <device prefix> <major> <minor range> <type>"
                String[] fields = line.trim().split(" +");
                if (fields.length < 5 || !"serial".equals(fields[fields.length - 1]) || devices == null) {
                    continue;
                }
                for (File device : devices) {
                    if (device.getAbsolutePath().startsWith(fields[fields.length - 4])) {
                        paths.add(device.getAbsolutePath());
                    }
                }
            }
        } catch (IOException e) {
            LogUtil.error("SerialPortFinder", e.toString());
        }
        return paths.toArray(new String[0]);
    }
}
