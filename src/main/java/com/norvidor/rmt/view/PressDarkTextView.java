package com.norvidor.rmt.view;

public class PressDarkTextView extends android.widget.TextView { public PressDarkTextView(android.content.Context c){super(c);} }
