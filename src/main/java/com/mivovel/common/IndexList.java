package com.mivovel.common;

import java.util.ArrayList;

/**
 * 可由Gson实例化的列表
 */
public class IndexList<E> extends ArrayList<E>
{
}
