/*
 * Limits a field to a decimal number by testing the field's text as it is before the incoming
 * change against a pattern built from the two digit counts.
 */
package com.lannodor.infieldv5.util;

import android.text.InputFilter;
import android.text.Spanned;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DecimalInputFilter implements InputFilter {
    Pattern pattern;

    public DecimalInputFilter(int maxDigitsBeforeDecimal, int maxDigitsAfterDecimal) {
        // Each count is lowered by one because the text is checked before the change: with (5, 2),
        // "1234" matches and a fifth digit is let in, while "12345" fails and later insertions are
        // dropped.
        if (maxDigitsAfterDecimal>0)
            pattern  = Pattern.compile("[0-9]{0,"+(maxDigitsBeforeDecimal-1)+"}+((\\.[0-9]{0,"+(maxDigitsAfterDecimal-1)+"})?)||(\\.)?");
        else
            pattern  = Pattern.compile("[0-9]{0,"+(maxDigitsBeforeDecimal-1)+"}+((\\.[0-9]{0,"+maxDigitsAfterDecimal+"})?)||(\\.)?");
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // Checks the text already in the field, not the incoming input
        Matcher matcher = pattern.matcher(dest);

        if(!matcher.matches()) {
            return "";
        }
        return null;
    }
}
