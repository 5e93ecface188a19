/*
 * Splits a string on one delimiter char by recording every delimiter position up front, so any
 * token can be cut out by index without rescanning. With n delimiters there are n+1 tokens,
 * numbered 0 to n. Adjacent delimiters, or a delimiter at either end, produce empty tokens, and
 * null input yields a single empty token. getNextToken and hasMoreTokens move a cursor that starts
 * at -1.
 */
package ch.soltarex.util;

/**
 * String tokenizer similar to java.util.StringTokenizer. mcUtilStringTokenizer can extract a single
 * substring from a string. This substring is determined by an index indicating the
 * position of the substring.
 */

public class mcUtilStringTokenizer {
    private String input = "";
    private int delimiterCount;
    private int delimiterIndices[];
    private int currToken = -1;

    public static String getToken(String inputString, char delimiterChar, int index) {
        mcUtilStringTokenizer tn = new mcUtilStringTokenizer(inputString, delimiterChar);
        return tn.getToken(index);
    }

    public mcUtilStringTokenizer(String inputString, char delimiterChar) {
        int oldIndex;
        int newIndex;
        if (inputString==null) {
            return;
        }
        input = inputString;
        oldIndex = 0;
        newIndex = 0;
        // The first pass only counts delimiters, so the index array can be sized exactly. The
        // second pass repeats the search to fill it; "a,,b" gives [1, 2].
        while ((newIndex=inputString.indexOf(delimiterChar, oldIndex)) > -1) {
            oldIndex = newIndex + 1;
            delimiterCount += 1;
        }
        delimiterIndices = new int[delimiterCount];
        oldIndex = 0;
        for (int i=0; i<delimiterCount; i++) {
            delimiterIndices[i] = inputString.indexOf(delimiterChar, oldIndex);
            oldIndex = delimiterIndices[i] + 1;
        }
    }

    public int getTokenCount() {
        return delimiterCount + 1;
    }
    
    public void setCurrToken(int currToken) {
        this.currToken = currToken;
    }

    /**
     * True while the cursor is below the last token index, so the next getNextToken still finds a
     * token.
     */
    public boolean hasMoreTokens() {
        if (currToken<delimiterCount) {
            return true;
        }
        else {
            return false;
        }
    }

    public String getNextToken() {
        currToken += 1;
        return getToken(currToken);
    }

    /**
     * Token i runs from just after delimiter i-1 up to delimiter i, with -1 and the input length
     * standing in for the ends. In "a,,b", token 1 spans 2 to 2 and is "". index must lie in 0 to
     * delimiterCount, or the array access throws.
     */
    public String getToken(int index) {
        int fromIndex, toIndex;

        if (index==0) {
            fromIndex = -1;
        }
        else {
            fromIndex = delimiterIndices[index-1];
        }
        if (index==delimiterCount) {
            toIndex = input.length();
        }
        else {
            toIndex = delimiterIndices[index];
        }
        if (fromIndex+1==toIndex) {
            return "";
        }
        else {
            return new String(input.substring(fromIndex+1, toIndex));
        }
    }

    public String[] getAllTokens() {
        return getAllTokens(delimiterCount + 1);
    }

    /**
     * The array always has room for every token and is padded with "". With "a,b,c", maxCount 5
     * gives a, b, c, "", "", and maxCount 1 gives a, "", "".
     */
    public String[] getAllTokens(int maxCount) {
        int retArrayLen;
        int tokensToRetrieve;
        if (maxCount>delimiterCount) {
            retArrayLen = maxCount;
            tokensToRetrieve = delimiterCount + 1;
        }
        else {
            retArrayLen = delimiterCount + 1;
            tokensToRetrieve = maxCount;
        }
        String[] retArray = new String[retArrayLen];
        int i;
        for (i=0; i<tokensToRetrieve; i++) {
            retArray[i] = getToken(i);
        }
        for (i=tokensToRetrieve; i<retArrayLen; i++) {
            retArray[i] = "";
        }
        return retArray;
    }

    /**
     * Starts at the delimiter itself, so for "a,b,c" index 0 gives ",b,c". index must be below
     * delimiterCount.
     */
    public String getSubstring(int index) {
        return new String(input.substring(delimiterIndices[index], input.length()));
    }
}
