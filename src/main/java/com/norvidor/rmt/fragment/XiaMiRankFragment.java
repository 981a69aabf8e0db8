package com.norvidor.rmt.fragment;

public class XiaMiRankFragment extends BaseFragment { }
