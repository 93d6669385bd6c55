/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package com.dorlevel.zhenzheng.activity.up_;

public class DLBean {}
