/*
 * Swaps the high and low four bits of a byte by splitting it into single bits and summing them
 * back with moved positions; 0x1F becomes 0xF1.
 */
package com.bea.wlxt.bintype;

class BitUtility {
	
	public static byte swapNibbles(byte i)
	{  
	  int[] bit = new int[8];
      int[] swapped = new int[8];
      // Masking first makes orig 0..255, so the shifts below read the bits of a non-negative
      // value.
      int orig = i & 0xff;
      for (int j=0; j < bit.length; j++) bit[j] = (orig >>> j) % 2;
      for (int j=0; j < 4; j++) swapped[j+4] = bit[j];
      for (int j=4; j < 8; j++) swapped[j-4] = bit[j];
     
      int ret = 0;
      for (int j = 0; j < swapped.length; j++) ret += swapped[j] * powerOfTwo(j);
      return (byte) ret;
	}
	private static int powerOfTwo(int p)
	{
		int[] powerArray = new int[] {1, 2, 4, 8, 16, 32, 64, 128, 256};
		return powerArray[p];
	}
}
