package com.quarefen.bryan.cardmaker_offline;

public class SecurityArray {
    /**
     * Each call returns a new 100-element int array.
     */
    static public int[] Array1(){
        int i[] = new int[100]; // 100-entry permutation table of 0..99: the identity
        for (int n = 0; n < i.length; n++) i[n] = n;
        return i;
    }


    static public int[] Array2(){
        int i[] = new int[100]; // 100-entry permutation table of 0..99: the identity
        for (int n = 0; n < i.length; n++) i[n] = n;
        return i;
    }

}
