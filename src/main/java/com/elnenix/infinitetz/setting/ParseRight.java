/*
 * Turns JSON text returned for the user's rights, private letters and collections into the model
 * objects used by the settings screens. Each static method parses one response shape on its own
 * and shares no state with the others. Every missing key is filled with a default, usually an
 * empty string and "0" for count-like fields, so readers of the models mostly see non-null
 * strings. A JSONException is printed and swallowed, so callers get whatever was built before the
 * failure instead of an exception.
 */
package com.elnenix.infinitetz.setting;

import com.elnenix.infinitetz.news.NewsAltasDetailInfo;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 解析权限相关的
 */
public class ParseRight {

    //用户经验，金币，等
    public static RightInfo parseRightUserInfo(String strResult) {
        // Created outside the try so an object is returned even when the text is not valid JSON;
        // in that case none of the setters below run.
        RightInfo mRightInfo = new RightInfo();
        try {
            // The whole response must be a single JSON object; an array or plain text throws here.
            JSONObject object = new JSONObject(strResult);
            if (object.has("exp")) {
                mRightInfo.setExp(object.getString("exp"));
            } else {
                mRightInfo.setExp("0");
            }

            if (object.has("gold")) {
                mRightInfo.setGold(object.getString("gold"));
            } else {
                mRightInfo.setGold("0");
            }

            if (object.has("level")) {
                mRightInfo.setLevel(object.getString("level"));
            } else {
                mRightInfo.setLevel("");
            }

            // If any getString above throws, the remaining fields, including this status, stay
            // unset while the earlier ones keep their values.
            if (object.has("status")) {
                mRightInfo.setStatus(object.getString("status"));
            } else {
                mRightInfo.setStatus("0");
            }

            // The server key "cover" feeds the avatar field, and below "tasks" and "goldmall" feed
            // the two title fields, so the JSON names do not match the setter names.
            if (object.has("cover")) {
                mRightInfo.setAvatar(object.getString("cover"));
            } else {
                mRightInfo.setAvatar("");
            }

            if (object.has("tasks")) {
                mRightInfo.setTaskTitle(object.getString("tasks"));
            } else {
                mRightInfo.setTaskTitle("");
            }

            if (object.has("goldmall")) {
                mRightInfo.setGoldTitle(object.getString("goldmall"));
            } else {
                mRightInfo.setGoldTitle("");
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return mRightInfo;
    }

    //解析用户私信列表
    public static ArrayList<MyPrivateLetterInfo> parsePrivateLetterList(String strResult) {
        // Returned as is on failure, so callers receive an empty or partly filled list, never
        // null.
        ArrayList<MyPrivateLetterInfo> mPrivateLetterList = new ArrayList<MyPrivateLetterInfo>();
        try {
            // The response must be a top-level JSON array; for "[{...},{...}]" each element
            // becomes one MyPrivateLetterInfo.
            JSONArray array = new JSONArray(strResult);
            for (int i = 0; i < array.length(); i++) {
                // A non-object element throws here and ends the loop, so with three elements and a
                // bad second one, only the first is returned.
                JSONObject object = array.getJSONObject(i);
                MyPrivateLetterInfo mPrivateLetterInfo = new MyPrivateLetterInfo();
                if (object.has("send_user")) {
                    mPrivateLetterInfo.setSendUser(object.getString("send_user"));
                } else {
                    mPrivateLetterInfo.setSendUser("");
                }
                if (object.has("to_user")) {
                    mPrivateLetterInfo.setToUser(object.getString("to_user"));
                } else {
                    mPrivateLetterInfo.setToUser("");
                }
                if (object.has("headimg")) {
                    mPrivateLetterInfo.setHeadImg(object.getString("headimg"));
                } else {
                    mPrivateLetterInfo.setHeadImg("");
                }
                if (object.has("message")) {
                    mPrivateLetterInfo.setMessage(object.getString("message"));
                } else {
                    mPrivateLetterInfo.setMessage("");
                }
                if (object.has("datetime")) {
                    mPrivateLetterInfo.setDatetime(object.getString("datetime"));
                } else {
                    mPrivateLetterInfo.setDatetime("");
                }
                // Added only after all fields are read, so an entry that fails halfway is never in
                // the list.
                mPrivateLetterList.add(mPrivateLetterInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mPrivateLetterList;
    }

    //我的收藏列表
    public static ArrayList<MyCollcetionInfo> parseMyCollectionList(String strResult) {
        ArrayList<MyCollcetionInfo> mMyCollcetionList = new ArrayList<MyCollcetionInfo>();
        try {
            // Same contract as the private letter list: a top-level array, with the items parsed
            // before any failure kept.
            JSONArray array = new JSONArray(strResult);
            for (int i = 0; i < array.length(); i++) {
                MyCollcetionInfo mCollcetionInfo = new MyCollcetionInfo();
                JSONObject object = array.getJSONObject(i);
                if (object.has("id")) {
                    mCollcetionInfo.setId(object.getString("id"));
                } else {
                    mCollcetionInfo.setId("");
                }
                if (object.has("type")) {
                    mCollcetionInfo.setType(object.getString("type"));
                } else {
                    mCollcetionInfo.setType("");
                }
                if (object.has("sub")) {
                    mCollcetionInfo.setSub(object.getString("sub"));
                } else {
                    mCollcetionInfo.setSub("");
                }
                if (object.has("title")) {
                    mCollcetionInfo.setTitle(object.getString("title"));
                } else {
                    mCollcetionInfo.setTitle("");
                }
                if (object.has("subtitle")) {
                    mCollcetionInfo.setSubtitle(object.getString("subtitle"));
                } else {
                    mCollcetionInfo.setSubtitle("");
                }
                if (object.has("datetime")) {
                    mCollcetionInfo.setDatetime(object.getString("datetime"));
                } else {
                    mCollcetionInfo.setDatetime("");
                }
                if (object.has("img")) {
                    mCollcetionInfo.setImgUrl(object.getString("img"));
                } else {
                    mCollcetionInfo.setImgUrl("");
                }
                if (object.has("thumbnail")) {
                    mCollcetionInfo.setThumbnail(object.getString("thumbnail"));
                } else {
                    mCollcetionInfo.setThumbnail("");
                }
                if (object.has("html")) {
                    mCollcetionInfo.setHtml(object.getString("html"));
                } else {
                    mCollcetionInfo.setHtml("");
                }

                // The count-like fields from here down to activity_type default to "0" rather than
                // empty, so they can be treated as numbers even when the key is absent.
                if (object.has("responseCount")) {
                    mCollcetionInfo.setResponseCount(object.getString("responseCount"));
                } else {
                    mCollcetionInfo.setResponseCount("0");
                }

                if (object.has("appraiseCount")) {
                    mCollcetionInfo.setAppraiseCount(object.getString("appraiseCount"));
                } else {
                    mCollcetionInfo.setAppraiseCount("0");
                }

                if (object.has("entry")) {
                    mCollcetionInfo.setEntry(object.getString("entry"));
                } else {
                    mCollcetionInfo.setEntry("0");
                }

                if (object.has("activity_type")) {
                    mCollcetionInfo.setActivityType(object.getString("activity_type"));
                } else {
                    mCollcetionInfo.setActivityType("0");
                }

                if (object.has("media")) {
                    mCollcetionInfo.setMedia(object.getString("media"));
                } else {
                    mCollcetionInfo.setMedia("");
                }

                if (object.has("suffix")) {
                    mCollcetionInfo.setSuffix(object.getString("suffix"));
                } else {
                    mCollcetionInfo.setSuffix("");
                }

                // When "imgs" is absent, setListAltas is never called, so the entry's atlas list
                // keeps whatever default MyCollcetionInfo gives it.
                if (object.has("imgs")) {
                    ArrayList<NewsAltasDetailInfo> list_altas = new ArrayList<NewsAltasDetailInfo>();
                    // Throws if "imgs" exists but is not an array, which aborts the whole outer
                    // loop too, dropping this entry and every later one.
                    JSONArray array_altas = object.getJSONArray("imgs");
                    for (int m = 0; m < array_altas.length(); m++) {
                        NewsAltasDetailInfo altasInfo = new NewsAltasDetailInfo();
                        JSONObject object_altas = array_altas.getJSONObject(m);
                        // Unlike the other fields, a missing "img" gets no empty-string default,
                        // so that image entry is left without an img value.
                        if (object_altas.has("img")) {
                            altasInfo.setImg(object_altas.getString("img"));
                        }
                        if (object_altas.has("description")) {
                            altasInfo.setDescription(object_altas.getString("description"));
                        } else {
                            // Description does fall back to an empty string, so entries always
                            // carry one even when the image URL is missing.
                            altasInfo.setDescription("");
                        }
                        list_altas.add(altasInfo);
                    }
                    // The atlas list is attached only after every image parses; one bad image
                    // element discards the list and, through the shared catch, the rest of the
                    // collection.
                    mCollcetionInfo.setListAltas(list_altas);
                }
                // Reached only when every field and nested image for this entry parsed without
                // error.
                mMyCollcetionList.add(mCollcetionInfo);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return mMyCollcetionList;
    }
}
