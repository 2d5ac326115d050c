package com.torreria;

/**
 * A collection of build parameters.
 * <p/>
 * The class can be used on the command line to print version information.
 */
public class Build {

    public static final String LIB_NAME = "PIMapsLib";
    public static final boolean DEBUG = false;

    public Build() {
    }

    /**
     * Nothing derives VERSION_LABEL from the major, minor and maintenance values, so keep them in
     * step by hand.
     */
    public static class VERSION {

        public static final String VERSION_LABEL = "3.2.4";

        public static final int VERSION_MAJOR = 3;

        public static final int VERSION_MINOR = 2;

        public static final String VERSION_MAINTENANCE = "4";

        public static final String COMMIT_HASH = "a5a086d9fc86ccc4138a66a8e4bef7bf6558959b";
    }

    /**
     * Prints the library name and version label on one line, then two notice lines; the arguments
     * are ignored.
     */
    public static void main(String[] main) {
        System.out.println(LIB_NAME + " " + VERSION.VERSION_LABEL);
        System.out.println("Copyright (C) 2009-2014 Example Vendor, Inc.");
        System.out.println("All rights reserved.");
    }
}
