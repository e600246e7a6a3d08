/*
 * Base for pull-style XML parsers: the constructors set up an XmlPullParser for the input, and
 * each subclass reads from that parser in parseXML.
 */
package com.ue.datasync.sync.common;

import java.io.InputStream;
import java.io.Reader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * PULL模式解析XML通用基类，根据不同的XML结构来生成基于本类的子类，使用parseXML方法实现解析操作
 *
 */
public abstract class XMLParser {
	protected XmlPullParser parser;
	
	public XMLParser(Reader reader) throws Exception{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();
		parser.setInput(reader);
	}
	
	public XMLParser(InputStream inputStream) throws Exception{
		XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
		parser = factory.newPullParser();
		// The stream is decoded as UTF-8 here, while the Reader constructor relies on the reader's
		// own decoding.
		parser.setInput(inputStream,"utf-8");
	}
	
	public abstract Object parseXML() throws Exception;

}
