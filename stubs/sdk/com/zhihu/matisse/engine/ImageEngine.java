// Stand-in for Matisse: the image loader a caller hands in (the system picker draws its own).
package com.zhihu.matisse.engine;

public interface ImageEngine {
}
