/*
 * Turns XML response strings into lists or single records of price and news data, and one JSON
 * string into an item through Gson. Each XML method wraps the string's bytes in a stream and runs
 * an XmlPullParser over it event by event. It creates a fresh holder when a record's opening tag
 * appears, fills it from child tags with nextText, and appends it to the result list at that
 * record's closing tag. The methods share no state and can be called in any order, and the XML
 * ones return whatever they collected even when parsing fails part way, because their exceptions
 * are only printed.
 */
package com.elnenix.infinitetz.convenience;

import com.google.gson.Gson;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.MalformedURLException;
import java.util.ArrayList;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

/**
 * Static helpers only; each method builds its own parser or Gson instance, so calls do not share
 * parsing state.
 */
public class ParsePrice {
	/**
	 * Reads repeated 新闻 elements into QueryPricePoilcyInfo records with ID, title and date. For
	 * input with two such elements, each holding an ID and a title, the list gets two records in
	 * document order. A failure midway leaves the list with only the records whose closing tag was
	 * reached.
	 */
	public static ArrayList<QueryPricePoilcyInfo> ParseLawsList(String strResult) {
		ArrayList<QueryPricePoilcyInfo> Lawslist = new ArrayList<QueryPricePoilcyInfo>();
		InputStream in_withcode;
		// Field tags are expected only after a record's opening tag, since until then this holder
		// is null.
		QueryPricePoilcyInfo pricepolinfo = null;
		try {
			in_withcode = new ByteArrayInputStream(strResult.getBytes());
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			// Passing an explicit encoding makes the parser decode the bytes as UTF-8 rather than
			// detect the encoding itself.
			pullParser.setInput(in_withcode, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				// getName is null for text and document events, but it is only compared under the
				// tag cases, where it is set.
				String nodeName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (nodeName.equals("新闻")) {
							// A new holder per record keeps later records from overwriting ones
							// already added to the list.
							pricepolinfo = new QueryPricePoilcyInfo();
						} else if (nodeName.equals("新闻ID")) {
							// nextText returns the element's text and leaves the parser on that
							// element's closing tag, so the next() at the loop end moves past it
							// and the END_TAG case never sees field tags.
							pricepolinfo.setID(pullParser.nextText());
						} else if (nodeName.equals("新闻标题")) {
							pricepolinfo.setTitle(pullParser.nextText());
						} else if (nodeName.equals("添加日期")) {
							pricepolinfo.setDatetime(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("新闻")) {
							// A record is added only at its closing tag, so a document cut off
							// inside a record drops that unfinished record.
							Lawslist.add(pricepolinfo);
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The list is never null on return; it is empty for input with no record tags or for input
		// that fails before the first record closes.
		return Lawslist;
	}

	/**
	 * Reads one detail document: title, date and content tags anywhere in it fill a single holder,
	 * with no enclosing record element required. A repeated tag overwrites the earlier value, so
	 * the last occurrence wins. The holder is returned even if nothing matched or parsing failed,
	 * with unset fields left as the class initialises them.
	 */
	public static QueryPricePoilcyInfo ParseLawsDetail(String strResult) {
		InputStream in_withcode;
		QueryPricePoilcyInfo pricepolinfo = new QueryPricePoilcyInfo();
		try {
			in_withcode = new ByteArrayInputStream(strResult.getBytes());
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(in_withcode, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_TAG:
						if (nodeName.equals("新闻标题")) {
							pricepolinfo.setTitle(pullParser.nextText());
						} else if (nodeName.equals("添加日期")) {
							pricepolinfo.setDatetime(pullParser.nextText());
						} else if (nodeName.equals("新闻内容")) {
							pricepolinfo.setNewsdetail(pullParser.nextText());
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return pricepolinfo;
	}

	/**
	 * Collects the date text of each 时间 element; an element with no date child is still added,
	 * with its date unset.
	 */
	public static ArrayList<QueryPriceFSGDateInfo> ParseFSGDate(String strResult) {
		ArrayList<QueryPriceFSGDateInfo> FSGdatelist = new ArrayList<QueryPriceFSGDateInfo>();
		QueryPriceFSGDateInfo FSGDateinfo = null;
		InputStream in_withcode;
		try {
			in_withcode = new ByteArrayInputStream(strResult.getBytes());
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(in_withcode, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (nodeName.equals("时间")) {
							FSGDateinfo = new QueryPriceFSGDateInfo();
						} else if (nodeName.equals("日期")) {
							FSGDateinfo.setDate(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("时间")) {
							FSGdatelist.add(FSGDateinfo);
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FSGdatelist;
	}

	/**
	 * Same pattern for 小类 elements, each supplying an ID and a name.
	 */
	public static ArrayList<QueryPriceFSGTypeInfo> ParseFSGType(String strResult) {
		ArrayList<QueryPriceFSGTypeInfo> FSGtypelist = new ArrayList<QueryPriceFSGTypeInfo>();
		QueryPriceFSGTypeInfo FSGTypeinfo = null;
		InputStream in_withcode;
		try {
			in_withcode = new ByteArrayInputStream(strResult.getBytes());
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(in_withcode, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (nodeName.equals("小类")) {
							FSGTypeinfo = new QueryPriceFSGTypeInfo();
						} else if (nodeName.equals("ID")) {
							FSGTypeinfo.setID(pullParser.nextText());
						} else if (nodeName.equals("名称")) {
							FSGTypeinfo.setName(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("小类")) {
							FSGtypelist.add(FSGTypeinfo);
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FSGtypelist;
	}

	/**
	 * Each 商品信息 element yields one record filled through setID, setName, setNorm, setUnit and
	 * setPrice. All values stay raw strings, and no number parsing happens here, so a malformed
	 * price cannot fail this method.
	 */
	public static ArrayList<QueryPriceFSGListInfo> ParseFSGList(String strResult) {
		ArrayList<QueryPriceFSGListInfo> FSGlist = new ArrayList<QueryPriceFSGListInfo>();
		QueryPriceFSGListInfo FSGlistinfo = null;
		InputStream in_withcode;
		try {
			in_withcode = new ByteArrayInputStream(strResult.getBytes());
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(in_withcode, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (nodeName.equals("商品信息")) {
							FSGlistinfo = new QueryPriceFSGListInfo();
						} else if (nodeName.equals("商品ID")) {
							FSGlistinfo.setID(pullParser.nextText());
						} else if (nodeName.equals("商品名称")) {
							FSGlistinfo.setName(pullParser.nextText());
						} else if (nodeName.equals("商品规格")) {
							FSGlistinfo.setNorm(pullParser.nextText());
						} else if (nodeName.equals("计量单位")) {
							FSGlistinfo.setUnit(pullParser.nextText());
						} else if (nodeName.equals("商品均价")) {
							FSGlistinfo.setPrice(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("商品信息")) {
							FSGlist.add(FSGlistinfo);
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return FSGlist;
	}

	/**
	 * Builds one record per 監測点-style 监测点 element from its name and price children; the price
	 * stays a string.
	 */
	public static ArrayList<QueryPriceFSGSaleplaceInfo> ParseFSGSaleplace(String strResult) {
		ArrayList<QueryPriceFSGSaleplaceInfo> SaleplaceList = new ArrayList<QueryPriceFSGSaleplaceInfo>();
		QueryPriceFSGSaleplaceInfo SaleplaceInfo = null;
		InputStream in_withcode;
		try {
			in_withcode = new ByteArrayInputStream(strResult.getBytes());
			XmlPullParserFactory pullFactory = XmlPullParserFactory.newInstance();
			XmlPullParser pullParser = pullFactory.newPullParser();
			pullParser.setInput(in_withcode, "UTF-8");

			int event = pullParser.getEventType();
			while (event != XmlPullParser.END_DOCUMENT) {
				String nodeName = pullParser.getName();
				switch (event) {
					case XmlPullParser.START_DOCUMENT:
						break;
					case XmlPullParser.START_TAG:
						if (nodeName.equals("监测点")) {
							SaleplaceInfo = new QueryPriceFSGSaleplaceInfo();
						} else if (nodeName.equals("监测点名称")) {
							SaleplaceInfo.setName(pullParser.nextText());
						} else if (nodeName.equals("监测点价格")) {
							SaleplaceInfo.setPrice(pullParser.nextText());
						}
						break;
					case XmlPullParser.END_TAG:
						if (nodeName.equals("监测点")) {
							SaleplaceList.add(SaleplaceInfo);
						}
						break;
					default:
						break;
				}
				event = pullParser.next();
			}
		} catch (MalformedURLException e) {
			e.printStackTrace();
		} catch (XmlPullParserException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return SaleplaceList;
	}

	/**
	 * Maps the whole JSON string onto QueryShuiDianMeiItem by Gson field matching. Unlike the XML
	 * methods, nothing is caught here, so Gson's unchecked syntax exception for malformed input
	 * reaches the caller.
	 */
	public static QueryShuiDianMeiItem pShuiDianMeiItem(String strResult) {
		Gson gson = new Gson();
		return gson.fromJson(strResult, QueryShuiDianMeiItem.class);
	}
}
