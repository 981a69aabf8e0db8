package com.norvidor.rmt.view;

public class LinePoint { }
