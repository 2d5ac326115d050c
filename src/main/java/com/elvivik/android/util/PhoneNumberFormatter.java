package com.elvivik.android.util;

import android.widget.EditText;

/**
 * PhoneNumberFormatter formats a valid 10-digit phone number into (XXX) XXX-XXXX and displays in EditText
 * 
 */
public class PhoneNumberFormatter {

    /**
     * Static, so it is shared by every EditText formatted through this class. It holds the last
     * text this class wrote.
     */
    private static String PREV_NUM = "";
    private static final int ZERO_POS = 0;
    private static final int THIRD_POS = 3;
    private static final int FOURTH_POS = 4;
    private static final int SIXTH_POS = 6;
    /**
     * Index of the hyphen in "(XXX) XXX-XXXX": "(123) 456" is 9 characters long, so "-" goes at
     * index 9.
     */
    private static final int EIGHTH_POS = 9;

    /**
     * Methods formats 10-digit numbers into (XXX) XXX-XXXX and display in EditText
     * @param phoneNumber EditText
     */
    public static void formatPhoneNumber(EditText phoneNumber) {
        String num = phoneNumber.getText().toString();

        // only perform formatting if the number to format is different from the one previously formatted
        if (!PREV_NUM.equals(num)) {
            // Only "-", ") " and "(" are stripped. Any other character stays and counts toward the
            // length.
            String cleanNum = resetPhoneNumber(num);
            int numLength = cleanNum.length();

            String formattedNumber = "";
            boolean shouldSetText = false;
            if (numLength != 0) {
                // Example with 7 digits: "1234567" becomes "(1234567", then "(123) 4567", then
                // "(123) 456-7". Digits beyond ten are kept.
                if (numLength > 6) { // (XXX) XXX-XXXX
                    formattedNumber = insertChar(cleanNum, "(", ZERO_POS);
                    formattedNumber = insertChar(formattedNumber, ") ", FOURTH_POS);
                    formattedNumber = insertChar(formattedNumber, "-", EIGHTH_POS);
                    shouldSetText = true;
                }
                else if (numLength > 3) { // (XXX) XXX
                    formattedNumber = insertChar(cleanNum, "(", ZERO_POS);
                    formattedNumber = insertChar(formattedNumber, ") ", FOURTH_POS);
                    shouldSetText = true;
                }
                else if (numLength > 0) { // (XXX
                    formattedNumber = insertChar(cleanNum, "(", ZERO_POS);
                    shouldSetText = true;                   
                }
                if (shouldSetText) {
                    PREV_NUM = formattedNumber; // save the current number
                    phoneNumber.setText(formattedNumber);
                    // Moves the cursor after the last character so typing continues at the end.
                    phoneNumber.setSelection(phoneNumber.getText().length());
                }
            }
        }
    }

    /*
     * Methods removes all formatting characters
     * @param num String
     * @return num String stripped from all characters used for formatting 
     */
    private static String resetPhoneNumber(String num) {
        // remove all formatting characters if any has not been already removed
        return num.replace("-", "").replace(") ", "").replace("(", "");
    }

    /**
     * Methods removes formatting by deleting characters used for formatting
     * @param num String
     * @return newNum String; stripped of all characters used for formatting
     */
    public static String unFormatPhoneNumber(String num) {
        // Deletes right to left (9, then 4, then 0) so earlier indexes stay valid. Example: "(123)
        // 456-7890" becomes "(123) 4567890", then "(1234567890", then "1234567890".
        int len = num.length();
        String newNum = num;
        if (len > EIGHTH_POS) {
            newNum = deleteChar(newNum, EIGHTH_POS, "-");
        }
        if (len > FOURTH_POS) {
            newNum = deleteChar(newNum, FOURTH_POS, ")");
        }
        if (len > ZERO_POS) {
            newNum = deleteChar(newNum, ZERO_POS, "(");          
        }
        return newNum;
    }

    /*
     * Method - insert char into String
     * @param string
     * @param chr character to be inserted
     * @param position index into insert character
     */
    private static String insertChar(String string, String chr, int position) {
        StringBuilder builder = new StringBuilder(string);
        builder.insert(position, chr);
        return builder.toString();
    }

    /*
     * Method - deletes a character from String at postion
     * @param string String
     * @param position position at where char needs to be deleted
     * @param delChar character to be deleted
     * @return String after character but deleted
     */
    private static String deleteChar(String string, int position, String delChar) {
        StringBuilder builder = new StringBuilder(string);
        // A character is removed only if it is the expected one at exactly that index; otherwise
        // the string is returned unchanged.
        if (Character.toString(builder.charAt(position)).equals(delChar)) {
            // At index 4 the ")" is followed by a space. Deleting index 5 first removes the space
            // while index 4 still holds ")".
            if (position == FOURTH_POS ) {
                builder.deleteCharAt(position + 1);
            }
            builder.deleteCharAt(position);
        }
        return builder.toString();
    }

}
