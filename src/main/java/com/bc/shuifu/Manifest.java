/*
 * Holds the app's custom permission name as a constant, so every caller refers to one shared
 * string.
 */
package com.bc.shuifu;

final public class Manifest {

    static final public class permission {

        /** com.bc.shuifu.permission.MIPUSH_RECEIVE */
        static final public String MIPUSH_RECEIVE = "com.bc.shuifu.permission.MIPUSH_RECEIVE";
    }
}
