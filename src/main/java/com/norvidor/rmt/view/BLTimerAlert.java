package com.norvidor.rmt.view;

public class BLTimerAlert { public interface OnAlertClick { void onClick(String s);} 
public interface OnDateAlertClick { void onClick(int y,int m,int d);} public interface OnHourAlertClick { void onClick(int h,int m);} public interface OnMinAlertClick { void onClick(int m,int s);} public interface OnSecondAlertClick { void onClick(int h,int m,int s);} public interface OnYearAlertClick { void onClick(int y,int mo,int d,int h,int mi);} }
