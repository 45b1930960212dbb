package com.ly.qinlala.view;

import com.zhihu.matisse.engine.ImageEngine;

/**
 * Image loader handed to the Matisse picker; the picker stand-in hands on to the system's picker,
 * which draws its own images.
 */
public class MyLoad implements ImageEngine {
}
