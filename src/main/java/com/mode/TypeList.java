package com.mode;

import java.util.ArrayList;

public class TypeList {
	public ArrayList<TypeMode> list;
}
