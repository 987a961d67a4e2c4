package com.bravitor.account.util;

import java.math.BigDecimal;

public class MoneyFormatter {

    /** An amount in fen as yuan: 600 gives "6.00". */
    public static String formatAmount(long fen) {
        return BigDecimal.valueOf(fen).movePointLeft(2).toPlainString();
    }
}
