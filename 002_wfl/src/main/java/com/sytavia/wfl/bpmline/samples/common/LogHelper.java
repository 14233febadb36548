/*
 * Thin wrappers that print to the console or print stack traces; main only configures Log4j
 * through BlueLineHelper.initializeLogger.
 */
package com.sytavia.wfl.bpmline.samples.common;

public class LogHelper {
	public static void print(String str){
		System.out.println(str);
	}
	public static  void printStackTrace(Exception ex){
		ex.printStackTrace();		
	}
	
	public static void main(String[] args){
		BlueLineHelper.initializeLogger();
	}

}
