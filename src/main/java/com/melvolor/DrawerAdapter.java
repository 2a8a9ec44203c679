package com.melvolor;

public class DrawerAdapter {}
