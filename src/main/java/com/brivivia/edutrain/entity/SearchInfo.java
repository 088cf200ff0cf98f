/*
 * Holds one search record whose six string fields match, by name, the columns of the SearchInfo
 * table that SearchInfoDalHelper reads and writes. The constructor sets every field to an empty
 * string, so a record saved before all setters are called stores empty text rather than null.
 */
package com.brivivia.edutrain.entity;

public class SearchInfo extends Base {

    /**
     * SearchInfoDalHelper uses this value as the key for find and delete, while save matches rows
     * on SearchName.
     */
    private String SearchID;

    private String SearchName;

    private String SearchType;

    /**
     * Kept as text, and the database column is written and read as a string value.
     */
    private String SearchCount;

    private String SearchOther;

    private String CreateTime;


	public SearchInfo() {

        SearchID = "";

        SearchName = "";

        SearchType = "";

        SearchCount = "";

        SearchOther = "";

        CreateTime = "";

    }

    public String getSearchID(){
		return SearchID;
	}
	public void setSearchID(String searchID){
		this.SearchID = searchID;
	}

    public String getSearchName(){
        return SearchName;
    }
    public void setSearchName(String searchName){
        this.SearchName = searchName;
    }

    public String getSearchType(){
        return SearchType;
    }
    public void setSearchType(String searchType){
        this.SearchType = searchType;
    }

    public String getSearchCount(){
        return SearchCount;
    }
    public void setSearchCount(String searchCount){
        this.SearchCount = searchCount;
    }

    public String getSearchOther(){
        return SearchOther;
    }
    public void setSearchOther(String searchOther){
        this.SearchOther = searchOther;
    }

    public String getCreateTime(){
        return CreateTime;
    }
    public void setCreateTime(String createTime){
        this.CreateTime = createTime;
    }
}
