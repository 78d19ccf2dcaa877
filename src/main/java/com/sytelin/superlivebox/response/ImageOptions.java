package com.sytelin.superlivebox.response;

import android.graphics.Bitmap;

import com.b.a.b.c_2;
import com.b.a.b.e;

public class ImageOptions {

	public static e imageLoader = e.a();

	public static c_2 displayOptions = new c_2.a_2()
            .a(com.b.a.b.a.d.EXACTLY_STRETCHED)
            .a()
            .b()
            .a(Bitmap.Config.ARGB_8888)
            .c();

}
