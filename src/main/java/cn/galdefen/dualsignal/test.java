/*
 * Declares an empty public class with no fields or methods.
 */
package cn.galdefen.dualsignal;

public class test {
}
