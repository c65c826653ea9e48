/*
 * Turns JSON strings from ticket queries into HashMaps that callers read by key. Each method first
 * copies errMsg from the response, or puts the fixed text "Invalid License" when it is absent, and
 * then builds typed info objects. The bus, train-by-station and passenger-ticket methods map each
 * object of a top-level data array onto a holder and default any missing key to an empty string,
 * while the train-by-code method reads a nested info object and an item array. JSONException is
 * caught and printed, so callers get whatever keys were put before the failure, possibly an empty
 * map.
 */
package com.elnenix.infinitetz.convenience;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds no state; each method parses its input independently.
 */
public class ParseTickets {
    /**
     * Result keys are errMsg and data, where data is an ArrayList of QueryBusTicketsInfo. For
     * {"errMsg":"ok","data":[{"price":"50"}]} the list has one entry with price "50" and its other
     * four fields set to empty strings.
     */
    public static HashMap<String, Object> parseBusTickets(String strResult) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            // The constructor throws on text that is not a JSON object, such as a bare array, and
            // the catch then returns an empty map.
            JSONObject jsobj = new JSONObject(strResult);
            // Once the JSON parses, errMsg is always present: a missing field is reported as the
            // fixed text, so callers cannot tell an absent errMsg from that message.
            if(jsobj.has("errMsg")){
                result.put("errMsg", jsobj.get("errMsg"));
            }else{
                result.put("errMsg", "Invalid License");
            }
            // The list is created and put under data even when the response has no data key,
            // giving callers an empty list rather than a missing key.
            ArrayList<QueryBusTicketsInfo> mList = new ArrayList<QueryBusTicketsInfo>();
            if (jsobj.has("data")) {
                // getJSONArray throws if data is present but not an array; the catch then leaves
                // the map holding errMsg only.
                JSONArray data_array = jsobj.getJSONArray("data");
                JSONObject data_obj;
                // The loop follows array order, so list index i matches response element i.
                for (int i = 0; i < data_array.length(); i++) {
                    data_obj = data_array.getJSONObject(i);
                    QueryBusTicketsInfo BusTicketsInfo = new QueryBusTicketsInfo();
                    // Each has/else pair replaces a missing key with an empty string, so every
                    // field of the holder is set by this method.
                    if (data_obj.has("startStation")) {
                        BusTicketsInfo.setStartStation(data_obj.getString("startStation"));
                    } else {
                        BusTicketsInfo.setStartStation("");
                    }
                    if (data_obj.has("startTime")) {
                        BusTicketsInfo.setStartTime(data_obj.getString("startTime"));
                    } else {
                        BusTicketsInfo.setStartTime("");
                    }
                    if (data_obj.has("grade")) {
                        BusTicketsInfo.setGrade(data_obj.getString("grade"));
                    } else {
                        BusTicketsInfo.setGrade("");
                    }
                    if (data_obj.has("mileage")) {
                        BusTicketsInfo.setMileage(data_obj.getString("mileage"));
                    } else {
                        BusTicketsInfo.setMileage("");
                    }
                    if (data_obj.has("price")) {
                        BusTicketsInfo.setPrice(data_obj.getString("price"));
                    } else {
                        BusTicketsInfo.setPrice("");
                    }
                    mList.add(BusTicketsInfo);
                }
            }
            // This is put only after the loop completes, so a failing element leaves no data key
            // at all rather than a partial list.
            result.put("data", mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Same errMsg and data layout as the bus method, with data holding one
     * QueryTrainTicketsStationInfo per element of the data array, in array order.
     */
    public static HashMap<String, Object> parsetrainTicketsStation(String strResult) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsobj = new JSONObject(strResult);
            if(jsobj.has("errMsg")){
                result.put("errMsg", jsobj.get("errMsg"));
            }else{
                result.put("errMsg", "Invalid License");
            }
            ArrayList<QueryTrainTicketsStationInfo> mList = new ArrayList<QueryTrainTicketsStationInfo>();
            if (jsobj.has("data")) {
                JSONArray data_array = jsobj.getJSONArray("data");
                for (int i = 0; i < data_array.length(); i++) {
                    JSONObject data_obj = data_array.getJSONObject(i);
                    QueryTrainTicketsStationInfo TrainTicketsStationInfo = new QueryTrainTicketsStationInfo();
                    if (data_obj.has("trainCode")) {
                        TrainTicketsStationInfo.setTrainCode(data_obj.getString("trainCode"));
                    } else {
                        TrainTicketsStationInfo.setTrainCode("");
                    }
                    if (data_obj.has("startStation")) {
                        TrainTicketsStationInfo.setStartStation(data_obj.getString("startStation"));
                    } else {
                        TrainTicketsStationInfo.setStartStation("");
                    }
                    if (data_obj.has("startTime")) {
                        TrainTicketsStationInfo.setStartTime(data_obj.getString("startTime"));
                    } else {
                        TrainTicketsStationInfo.setStartTime("");
                    }
                    if (data_obj.has("arriveStation")) {
                        TrainTicketsStationInfo.setArriveStation(data_obj.getString("arriveStation"));
                    } else {
                        TrainTicketsStationInfo.setArriveStation("");
                    }
                    if (data_obj.has("endTime")) {
                        TrainTicketsStationInfo.setEndTime(data_obj.getString("endTime"));
                    } else {
                        TrainTicketsStationInfo.setEndTime("");
                    }
                    if (data_obj.has("takeTime")) {
                        TrainTicketsStationInfo.setTakeTime(data_obj.getString("takeTime"));
                    } else {
                        TrainTicketsStationInfo.setTakeTime("");
                    }
                    if (data_obj.has("trainGrade")) {
                        TrainTicketsStationInfo.setTrainGrade(data_obj.getString("trainGrade"));
                    } else {
                        TrainTicketsStationInfo.setTrainGrade("");
                    }
                    if (data_obj.has("day_diff")) {
                        TrainTicketsStationInfo.setDay_diff(data_obj.getString("day_diff"));
                    } else {
                        TrainTicketsStationInfo.setDay_diff("");
                    }
                    if (data_obj.has("mileage")) {
                        TrainTicketsStationInfo.setMileage(data_obj.getString("mileage"));
                    } else {
                        TrainTicketsStationInfo.setMileage("");
                    }
                    // Key spellings mix hyphens (hard-seat-prc, soft-seat) and underscores
                    // (hard_sleeper_prc, day_diff). Each string must match the response exactly,
                    // and a key spelled differently there falls through to the empty-string
                    // default without any error.
                    if (data_obj.has("hard-seat-prc")) {
                        TrainTicketsStationInfo.setHard_seat_prc(data_obj.getString("hard-seat-prc"));
                    } else {
                        TrainTicketsStationInfo.setHard_seat_prc("");
                    }
                    if (data_obj.has("hard-seat")) {
                        TrainTicketsStationInfo.setHard_seat(data_obj.getString("hard-seat"));
                    } else {
                        TrainTicketsStationInfo.setHard_seat("");
                    }
                    if (data_obj.has("hard_sleeper_prc")) {
                        TrainTicketsStationInfo.setHard_sleeper_prc(data_obj.getString("hard_sleeper_prc"));
                    } else {
                        TrainTicketsStationInfo.setHard_sleeper_prc("");
                    }
                    if (data_obj.has("hard_sleeper")) {
                        TrainTicketsStationInfo.setHard_sleeper(data_obj.getString("hard_sleeper"));
                    } else {
                        TrainTicketsStationInfo.setHard_sleeper("");
                    }
                    if (data_obj.has("soft-seat-prc")) {
                        TrainTicketsStationInfo.setSoft_seat_prc(data_obj.getString("soft-seat-prc"));
                    } else {
                        TrainTicketsStationInfo.setSoft_seat_prc("");
                    }
                    if (data_obj.has("soft-seat")) {
                        TrainTicketsStationInfo.setSoft_seat(data_obj.getString("soft-seat"));
                    } else {
                        TrainTicketsStationInfo.setSoft_seat("");
                    }
                    if (data_obj.has("soft-sleeper-prc")) {
                        TrainTicketsStationInfo.setSoft_sleeper_prc(data_obj.getString("soft-sleeper-prc"));
                    } else {
                        TrainTicketsStationInfo.setSoft_sleeper_prc("");
                    }
                    if (data_obj.has("soft-sleeper")) {
                        TrainTicketsStationInfo.setSoft_sleeper(data_obj.getString("soft-sleeper"));
                    } else {
                        TrainTicketsStationInfo.setSoft_sleeper("");
                    }
                    if (data_obj.has("two-seat-prc")) {
                        TrainTicketsStationInfo.setTwo_seat_prc(data_obj.getString("two-seat-prc"));
                    } else {
                        TrainTicketsStationInfo.setTwo_seat_prc("");
                    }
                    if (data_obj.has("two-seat")) {
                        TrainTicketsStationInfo.setTwo_seat(data_obj.getString("two-seat"));
                    } else {
                        TrainTicketsStationInfo.setTwo_seat("");
                    }
                    // The entry is added only after all its fields are set, so every listed entry
                    // is complete.
                    mList.add(TrainTicketsStationInfo);
                }
            }
            result.put("data", mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Here data is an object, not an array, and the result is flat: errMsg, then takeTime, mileage
     * and price from data.info, and item from data.item. Keys appear only when their parts exist:
     * without info there is no takeTime or mileage, without info.price there is no price key, and
     * without item there is no item key.
     */
    public static HashMap<String, Object> parsetrainTicketsCode(String strResult) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsobj = new JSONObject(strResult);
            if(jsobj.has("errMsg")){
                result.put("errMsg", jsobj.get("errMsg"));
            }else{
                result.put("errMsg", "Invalid License");
            }
            if (jsobj.has("data")) {
                // getJSONObject throws if data is an array, which ends parsing with only errMsg in
                // the map.
                JSONObject data_obj = jsobj.getJSONObject("data");
                if (data_obj.has("info")) {
                    // If info is present but not an object this throws, and neither the info keys
                    // nor item get added.
                    JSONObject info_obj = data_obj.getJSONObject("info");
                    if (info_obj.has("takeTime")) {
                        result.put("takeTime", info_obj.getString("takeTime"));
                    } else {
                        result.put("takeTime", "");
                    }
                    if (info_obj.has("mileage")) {
                        result.put("mileage", info_obj.getString("mileage"));
                    } else {
                        result.put("mileage", "");
                    }
                    // Each price element is copied as a string in array order; an empty price
                    // array still puts an empty list.
                    ArrayList<String> price_list = new ArrayList<String>();
                    if (info_obj.has("price")) {
                        JSONArray priceJsarr = info_obj.getJSONArray("price");
                        for (int i = 0; i < priceJsarr.length(); i++) {
                            price_list.add(priceJsarr.getString(i));
                        }
                        result.put("price", price_list);
                    }
                }

                ArrayList<QueryTrainTicketsTrainInfo> mList = new ArrayList<QueryTrainTicketsTrainInfo>();
                if (data_obj.has("item")) {
                    JSONArray data_array = data_obj.getJSONArray("item");
                    for (int i = 0; i < data_array.length(); i++) {
                        QueryTrainTicketsTrainInfo TrainTicketsTrainInfo = new QueryTrainTicketsTrainInfo();
                        // Each item is a positional array, not an object: index 0 is the station
                        // code, 1 the name, 2 the arrival time and 3 the start time. For
                        // ["X1","Name","08:00","08:05"] the entry gets those four values. An inner
                        // array shorter than four throws, and the catch then leaves the map
                        // without item, since item is put after the loop.
                        JSONArray data = data_array.getJSONArray(i);
                        TrainTicketsTrainInfo.setStationCode(data.getString(0));
                        TrainTicketsTrainInfo.setStationName(data.getString(1));
                        TrainTicketsTrainInfo.setArriveTime(data.getString(2));
                        TrainTicketsTrainInfo.setStartTime(data.getString(3));
                        mList.add(TrainTicketsTrainInfo);
                    }
                    result.put("item", mList);
                }
            }
            // This return and the one after the catch hand back the same map, so success and
            // failure differ only in which keys are present.
            return result;
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
    
    /**
     * Same errMsg and data layout again, with QueryPassengerTicketsInfo entries built from fields
     * such as companyNo, flightCode, departure and arrival times, and airports.
     */
    public static HashMap<String, Object> parsePassengerTickets(String strResult) {
        HashMap<String, Object> result = new HashMap<String, Object>();
        try {
            JSONObject jsobj = new JSONObject(strResult);
            if (jsobj.has("errMsg")) {
                result.put("errMsg", jsobj.get("errMsg"));
            } else {
                result.put("errMsg", "Invalid License");
            }
            ArrayList<QueryPassengerTicketsInfo> mList = new ArrayList<QueryPassengerTicketsInfo>();
            if (jsobj.has("data")) {
                JSONArray data_array = jsobj.getJSONArray("data");
                JSONObject data_obj;
                for (int i = 0; i < data_array.length(); i++) {
                    data_obj = data_array.getJSONObject(i);
                    QueryPassengerTicketsInfo PassengerTicketsInfo = new QueryPassengerTicketsInfo();
                    // Every key uses the same has/else default, so a response element missing, for
                    // example, costTime still yields an entry, with costTime as an empty string.
                    if (data_obj.has("companyNo")) {
                        PassengerTicketsInfo.setCompanyNo(data_obj.getString("companyNo"));
                    } else {
                        PassengerTicketsInfo.setCompanyNo("");
                    }
                    if (data_obj.has("planeType")) {
                        PassengerTicketsInfo.setPlaneType(data_obj.getString("planeType"));
                    } else {
                        PassengerTicketsInfo.setPlaneType("");
                    }
                    if (data_obj.has("planeMemo")) {
                        PassengerTicketsInfo.setPlaneMemo(data_obj.getString("planeMemo"));
                    } else {
                        PassengerTicketsInfo.setPlaneMemo("");
                    }
                    if (data_obj.has("flightCode")) {
                        PassengerTicketsInfo.setFlightCode(data_obj.getString("flightCode"));
                    } else {
                        PassengerTicketsInfo.setFlightCode("");
                    }
                    if (data_obj.has("correctness")) {
                        PassengerTicketsInfo.setCorrectness(data_obj.getString("correctness"));
                    } else {
                        PassengerTicketsInfo.setCorrectness("");
                    }
                    if (data_obj.has("departureTime")) {
                        PassengerTicketsInfo.setDepartureTime(data_obj.getString("departureTime"));
                    } else {
                        PassengerTicketsInfo.setDepartureTime("");
                    }
                    if (data_obj.has("arrivalTime")) {
                        PassengerTicketsInfo.setArrivalTime(data_obj.getString("arrivalTime"));
                    } else {
                        PassengerTicketsInfo.setArrivalTime("");
                    }
                    if (data_obj.has("costTime")) {
                        PassengerTicketsInfo.setCostTime(data_obj.getString("costTime"));
                    } else {
                        PassengerTicketsInfo.setCostTime("");
                    }
                    if (data_obj.has("departureAirport")) {
                        PassengerTicketsInfo.setDepartureAirport(data_obj.getString("departureAirport"));
                    } else {
                        PassengerTicketsInfo.setDepartureAirport("");
                    }
                    if (data_obj.has("arrivalAirport")) {
                        PassengerTicketsInfo.setArrivalAirport(data_obj.getString("arrivalAirport"));
                    } else {
                        PassengerTicketsInfo.setArrivalAirport("");
                    }
                    if (data_obj.has("departureBuildingID")) {
                        PassengerTicketsInfo.setDepartureBuildingID(data_obj.getString("departureBuildingID"));
                    } else {
                        PassengerTicketsInfo.setDepartureBuildingID("");
                    }
                    if (data_obj.has("arrivalBuildingID")) {
                        PassengerTicketsInfo.setArrivalBuildingID(data_obj.getString("arrivalBuildingID"));
                    } else {
                        PassengerTicketsInfo.setArrivalBuildingID("");
                    }
                    if (data_obj.has("carrierCom")) {
                        PassengerTicketsInfo.setCarrierCom(data_obj.getString("carrierCom"));
                    } else {
                        PassengerTicketsInfo.setCarrierCom("");
                    }
                    if (data_obj.has("planeSize")) {
                        PassengerTicketsInfo.setPlaneSize(data_obj.getString("planeSize"));
                    } else {
                        PassengerTicketsInfo.setPlaneSize("");
                    }
                    mList.add(PassengerTicketsInfo);
                }
            }
            // Put only when the loop completes; a failing element leaves the map with errMsg
            // alone.
            result.put("data", mList);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }
}
