package ch.soltarex.util;

import java.util.Vector;

/**
 ======================================================================
 <B>mcUtilChar</B> contains static operations for char (without null ending) and char
 field arrays.<BR>
 All string result methods return a string containing the new field set.<BR>
 The range defining arguments are similar to the String methods. The char 
 array is treaded as a string, where the length is the argument end and
 the begin of a field length is defined by the argument start.<BR>
 <BR>
 <B>!! The trailing delimiter is not added to the result field !!</B><BR>
 ======================================================================
 */
public class mcUtilChar {
    /** 
     * Find the first index of a character delimited string in the char array.<BR>
     *   The array is searched from the first character and finds the
     *   first index of the given string. If string is not found
     *   the index<BR> is defined as equal to the end.
     * @param what character delimited string to find in the array
     * @param args char array wich is to look in
     * @return index of begin of string or equal to End if not found
     */
    public static int indexOf(String what,char[] args) {
        // Searches the whole array. A miss returns args.length, not -1.
        return indexOf(what,args,0,args.length);
    }
    /** 
     * Find the first index of a character delimited string in the char array.<BR>
     *   The array is searched from the start index and finds the
     *   first index of the given string. If string is not found
     *   the index<BR> is defined as equal to the end.
     * @param what character delimited string to find in the array
     * @param args char array wich is to look in
     * @param st index where the search is to start
     * @param en index where the search is to end
     * @return index of begin of string or equal to End if not found
     */
    public static int indexOf(String what,char[] args,int st,int en) {
        int ix=-1; // what string not found
        int ln=what.length();
        // what must not be empty, because charAt(0) throws on an empty string. Only the first char
        // of a match must lie before en; the rest may reach up to the array end. Example: "cd" in
        // "abcd" gives 2, and "x" gives 4.
        for (int i=st; i<en && ix==-1; i++) {
            if (args[i] == what.charAt(0)) {
                ix=i;
                for (int j=1; j<ln && ix>-1; j++) {
                    // A candidate that would run past the array end is dropped instead of being
                    // indexed out of bounds.
                    if (ix+j >= args.length || args[ix+j] != what.charAt(j)) ix=-1;
                }
            }
        }
        // adjust the result for not found
        if (ix==-1) ix = en;
        return ix;
    }
    
    /**
     * Find the first occurence of the delimter.
     * The search is scanned from the index start.
     * @param delimiter the character of the delimter
     * @param args arry to find the delimiter
     * @return the index of the delimiter
     */
    public static int indexOf(char delimiter,char[] args) {
        return indexOf(delimiter,args,0,args.length);
    }
    
    /**
     * Find the first occurence of the delimter.
     * The search is scanned from the index start to the index end.
     * @param delimiter the character of the delimter
     * @param args arry to find the delimiter
     * @param start first index to find the delimter
     * @param end last index where the delimiter can be
     * @return the index of the delimiter
     */
    public static int indexOf(char delimiter,char[] args,int start,int end) {
        // A miss returns end, not -1, so field loops can use the result directly as an exclusive
        // field end.
        int ix=-1;
        for(int i=start; i<end && ix==-1; i++) {
            if (args[i] == delimiter) ix=i;
        }
        // adjust the result for not found
        if (ix==-1) ix = end;
        return ix;
    }
    
    /**
     * Find the last occurence of the delimter.
     * The search is scanned from the end of the array back to its start.
     * @param delimiter the character of the delimter
     * @param args arry to find the delimiter
     * @return the index of the delimiter
     */
    public static int lastIndexOf(char delimiter,char[] args) {
        return lastIndexOf(delimiter,args,0,args.length);
    }
    
    /**
     * Find the last occurence of the delimter.
     * The search is scanned from the index end back to the index start.
     * @param delimiter the character of the delimter
     * @param args arry to find the delimiter
     * @param start first index to find the delimter
     * @param end last index where the delimiter can be
     * @return the index of the delimiter
     */
    public static int lastIndexOf(char delimiter,char[] args,int start,int end) {
        int ix=-1;
        for(int i=end-1; i>=start && ix==-1; i--) {
            if (args[i] == delimiter) ix=i;
        }
        // Unlike indexOf, a miss returns -1 here and not start or end.
        return ix;
    }
    
    /** 
     * Returns the index of the fields token in a message array, if the conent
     * of the field equals the defined string. 
     * The char array is delimited by the \param delimiter argument. The search 
     * beings at the index \param st (start).
     * The end of the array is defined by \param en.<BR>
     * The result index is based on a started index = 0 (zero base)<BR>
     * @param compare string to compare with
     * @param delimiter delimiter character for the char array
     * @param args char array wich is to look in
     * @param st index where the search is to start
     * @param en index where the search is to end
     * @return index of the equal field or -1 if no equal field could be found
     */
    public static int fieldIndexOf(String compare,char delimiter,char[] args,int st,int en) {
        int ln=compare.length();
        int ixBeg=st; // index begin of field
        int ixEnd; // index end of field
        int fd = 0; // field counter
        int ix = -1; // field found
        // The loop runs while ixBeg<=en. A range that ends in a delimiter therefore still has a
        // last empty field, and an empty range is one empty field. Example: "ab,cd" with st 0, en
        // 5 and compare "cd" gives 1; compare "x" gives -1.
        while (ixBeg<=en && ix == -1) {
            ixEnd = indexOf(delimiter,args,ixBeg,en);
            
            // Transferdata may have 0x00, they should not be there.
            if (ixBeg<ixEnd && (args[ixEnd-1] == (char) 0) ) {
                System.err.println("data len="+args.length+" ixEnd="+ixEnd);
                System.err.println("|"+new String(args)+"|");
                while(ixBeg < ixEnd && (args[ixEnd-1] == (char) 0) ) {
                    ixEnd--;
                }
            }
            
            // The length is checked first, so the char loop below never reads past the field.
            if ( (ixEnd-ixBeg) == ln ) { // field has the same length
                ix=fd;
                for(int i=0; i<ln && ix==fd; i++) {
                    if (compare.charAt(i) != args[ixBeg+i]) ix = -1;
                }
            }
            // Skips the delimiter. At the last field ixEnd equals en, so ixBeg becomes en+1 and
            // the loop ends.
            ixBeg = ixEnd+1;
            fd++;
        }
        return ix;
    }
    /** 
     * Returns the string field of the field index in a message array
     * The char array is delimited by the \param delimiter argument. The search 
     * beings at the index \param st (start).
     * The search is defined by \param end.<BR>
     * The first field has the index = 0
     * @param fieldIndex the index for the field to return
     * @param delimiter delimiter character for the char array
     * @param args char array wich is to look in
     * @param st index where the search is to start
     * @param en index where the search is to end
     * @return the field of the index or an empty string if the field could not be found
     */
    public static String fieldValueOf(int fieldIndex,char delimiter,char[] args,int st,int en) {
        int ixBeg=st; // index begin of field
        int ixEnd; // index end of field
        int fd = 0; // field counter
        String s = "";
        // The loop stops after fieldIndex. "" is returned for an empty field, for an index past
        // the last field and for a negative index alike.
        while (ixBeg<=en && fd <= fieldIndex) {
            ixEnd = indexOf(delimiter,args,ixBeg,en);
            
            // Transferdata may have 0x00, they should not be there.
            if (ixBeg<ixEnd && (args[ixEnd-1] == (char) 0) ) {
                System.err.println("data len="+args.length+" ixEnd="+ixEnd);
                System.err.println("|"+new String(args)+"|");

                while(ixBeg < ixEnd && (args[ixEnd-1] == (char) 0) ) {
                    ixEnd--;
                }
            }
            
            if ( fd == fieldIndex ) { // field found
                s = new String(args,ixBeg,ixEnd-ixBeg);
            }
            ixBeg = ixEnd+1;
            fd++;
        }
        return s;
    }
    /** 
     * Returns if the field of the index is euqal to the defined string <br>
     * A true is returned if the string is equal
     * @param compare string to compare with
     * @param fieldIndex the index for the field to return
     * @param delimiter delimiter character for the char array
     * @param args char array wich is to look in
     * @param st index where the search is to start
     * @param en index where the search is to end
     * @return true if the field of the index is equal, else false
     */
    static public boolean fieldEquals(String compare,int fieldIndex,char delimiter,char[] args,int st,int en)  {
        boolean eq=false;
        int ixBeg=st; // index begin of field
        int ixEnd; // index end of field
        int fd = 0; // field counter
        int ln = compare.length();
        while (ixBeg<=en && fd <= fieldIndex) {
            ixEnd = indexOf(delimiter,args,ixBeg,en);
            // There is no NUL trimming here, unlike fieldIndexOf and fieldValueOf, so a field with
            // trailing NULs compares unequal.
            if (fd == fieldIndex && (ln == ixEnd-ixBeg)) {
                eq=true;
                for(int i=0; i<ln && eq; i++) {
                    if (compare.charAt(i) != args[ixBeg+i]) eq = false;
                }
            }
            ixBeg = ixEnd+1;
            fd++;
        }
        return eq;
    }

    /** 
     * Returns the number of tokens contained in the string
     * @param delimiter the char delimiter character for tokens
     * @param data the data field containing tokens
     * @param st the start index in the char array
     * @param en the end index in the char array
     * @return Returns the number of tokens contained in the string
     */
    public static int getTokenCount(char delimiter, char[] data, int st, int en) {
        // The count starts at 1 because n delimiters make n+1 fields, and an empty range counts as
        // one field. Example: "a,b,c" gives 3, and "a,b," also gives 3.
        int tkCount = 1;
        for (int i=st; i<en; i++) {
            if (data[i]==delimiter) {
                tkCount++;
            }
        }
        return tkCount;
    }
    
    /** 
     * Returns the specific range tokenized in a String array.<br>
     * The number of tokens is derived of the array 'getTokenCount(...)'.<br>
     * @param delimiter the char delimiter character for tokens
     * @param data the data field containing tokens
     * @param st the start index in the char array
     * @param en the end index in the char array
     * @return Returns the String array of fields splited by delimiter.
     */    
    public static String[] fieldArrayOf(char delimiter,char[] data,int st,int en) {
        int tk = 0;
        // getTokenCount over the same range gives exactly one slot per loop pass below, which is
        // one per delimiter plus one.
        String args[] = new String[getTokenCount(delimiter,data,st,en)];
        int ixBeg=st; // index begin of field
        int ixEnd; // index end of field
        // en must not exceed data.length, because each field is copied with new String over that
        // range.
        while (ixBeg<=en) {
            ixEnd = indexOf(delimiter,data,ixBeg,en);
            args[tk++] = new String(data,ixBeg,ixEnd-ixBeg);
            ixBeg = ixEnd+1;
        }
        return args;
    }
    
    /** 
     * Returns the specific range tokenized into a vector.<br>
     * @param delimiter the char delimiter character for tokens
     * @param data the data field containing tokens
     * @param st the start index in the char array
     * @param en the end index in the char array
     * @return Returns the vector of fields splited by delimiter.
     */    
    static public Vector fieldVectorOf(char delimiter,char[] data,int st,int en) {
        Vector v = new Vector();
        int ixBeg=st; // index begin of field
        int ixEnd; // index end of field
        while (ixBeg<=en) {
            ixEnd = indexOf(delimiter,data,ixBeg,en);
            v.addElement(new String(data,ixBeg,ixEnd-ixBeg));
            ixBeg = ixEnd+1;
        }
        return v;
    }
    
    
    /** 
     * Returns the specific range tokenized into a array of indices.<br>
     * The token is the start index of each delimited token.
     * The number of fields is derived of the length of the array 'getTokenCount(...)'.<br>
     * The last index is defined as end + 1 (the length).<BR>
     * @return Returns the start indices of the fields splited by delimiter.
     */
    public static int[] tokenize(char delimiter,char[] data,int st,int en) {
        int index = 0; // field counter
        // One extra slot holds en+1, so field i spans args[i] to args[i+1]-2 inclusive. Example:
        // "ab,c" with st 0, en 4 gives {0, 3, 5}; field 1 is "c" at index 3.
        int[] args = new int[getTokenCount(delimiter,data,st,en)+1];
        int ixBeg=st; // index begin of field
        int ixEnd; // index end of field
        // Stopping at length-1 keeps the last slot free for the end marker.
        while (ixBeg<=en && index<args.length-1) {
            ixEnd = indexOf(delimiter,data,ixBeg,en);
            args[index++] = ixBeg;
            ixBeg = ixEnd+1;
        }
        args[args.length-1]=en+1;
        return args;
    }
}
