/*
 * Turns a byte count into text with a binary unit, dividing by 1024 while the value exceeds 1024.
 */
package com.fenvinex.ezhan.resident.utils;

public class FileSizeFormatter {
    private static final String[] UNITS = new String[]{"B", "KB", "MB", "GB", "TB", "PB", "EB", "ZB", "YB"};

    public static String formatFileSize(long size){
        String formatString;
        if(size == 0){
            formatString = 0 + " " + UNITS[0];
        }else {
            int index = 0;
            double s = size;
            while(s > 1024 && index < UNITS.length){
                s /= 1024;
                index++;
            }
            // Adds 0.01 and truncates to two decimals: 3145728 becomes 3.0, then 3.01, shown as
            // "3.01 MB". B and KB drop the decimals.
            s = (int)(s * 100 + 1) / 100.0;
            if(index <= 1){
                formatString = (int)s +" "+UNITS[index];
            }else{
                formatString = s +" "+UNITS[index];
            }
        }
        return formatString;
    }
}
