package com.norvidor.rmt.common;

public class DataPassthroughtUnit {
}
