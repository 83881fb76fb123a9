/*
 * Reads six digits from a char array and turns them into an int. It then finds that number by
 * binary search in BINS and returns the name at the same index in NAMES. NOT_FOUND is returned
 * when fewer than six chars remain, when any of them is not 0-9, or when the number is not in the
 * table.
 */
package com.melvodor.cafeboss.util;

/**
 * 按卡号前 6 位（发卡行识别码）识别发卡银行
 */
public class BankInfo {

    /** 未识别时的返回值 **/
    private static final String NOT_FOUND = "磁条卡卡号:\n";

    /** 卡号前 6 位，升序（二分查找用） **/
    private static final int[] BINS = {
            436742,
            456351,
            621661,
            621700,
            621799,
            622188,
            622202,
            622208,
            622260,
            622262,
            622700,
            622848
    };

    /** 与 BINS 一一对应："银行.卡名.卡种" **/
    private static final String[] NAMES = {
            "中国建设银行.龙卡.借记卡",
            "中国银行.长城电子借记卡.借记卡",
            "中国银行.长城电子借记卡.借记卡",
            "中国建设银行.龙卡.借记卡",
            "中国邮政储蓄银行.绿卡.借记卡",
            "中国邮政储蓄银行.绿卡.借记卡",
            "中国工商银行.牡丹灵通卡.借记卡",
            "中国工商银行.牡丹灵通卡.借记卡",
            "交通银行.太平洋卡.借记卡",
            "交通银行.太平洋卡.借记卡",
            "中国建设银行.龙卡.借记卡",
            "中国农业银行.金穗通宝卡.借记卡"
    };

    /** digits 从 offset 起的 6 位数字查表，得到 "银行.卡名.卡种"，查不到返回 "磁条卡卡号:\n" **/
    public static String getNameOfBank(char[] digits, int offset) {
        // Needs at least six chars from offset. A negative offset or a short array returns
        // NOT_FOUND instead of throwing.
        if (digits == null || offset < 0 || digits.length - offset < 6) {
            return NOT_FOUND;
        }
        int bin = 0;
        for (int i = offset; i < offset + 6; i++) {
            char c = digits[i];
            if (c < '0' || c > '9') {
                return NOT_FOUND;
            }
            // Builds the number one digit at a time: "622848" gives 6, 62, 622 and so on up to
            // 622848. Six digits always fit in an int.
            bin = bin * 10 + (c - '0');
        }
        int low = 0;
        int high = BINS.length - 1;
        while (low <= high) {
            // BINS must stay sorted ascending and line up with NAMES index by index. Looking up
            // 622848, mid goes 5, 8, 10 and then 11, which matches and returns NAMES[11].
            int mid = (low + high) >>> 1;
            if (BINS[mid] < bin) {
                low = mid + 1;
            } else if (BINS[mid] > bin) {
                high = mid - 1;
            } else {
                return NAMES[mid];
            }
        }
        return NOT_FOUND;
    }
}
