/*
 * Keeps an EditText's text matching a regular expression. Each change that matches, or could still
 * grow into a match, is accepted; any other change clears the whole field.
 */
package com.lannodor.infieldv5.util;

import android.text.InputFilter;
import android.text.Spanned;
import android.widget.EditText;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class RegexInputFilter implements InputFilter {
    Pattern pattern;
    EditText editText;
    String regex;

    public RegexInputFilter(String regex,EditText editText) {
        this.regex=regex;
        pattern  = Pattern.compile(regex);
        this.editText=editText;
    }
    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        // The field's text as it would be with the input, which may still be on its way to a match
        Matcher matcher = pattern.matcher(dest.subSequence(0, dstart) + source.subSequence(start, end).toString()
                + dest.subSequence(dend, dest.length()));

        if (!regex.isEmpty())
        {
        // hitEnd reflects the matches() call just made, which the && order ensures; with [0-9]{3},
        // typing "1" passes, while "a" fails before the end and clears the field.
        if(!matcher.matches() && !matcher.hitEnd()) {
            if (!source.toString().isEmpty()) {
                editText.setText("");
            }
            return "";
        }
        return source;}
        // An empty regex accepts every change unchanged.
        return null;
    }
}
