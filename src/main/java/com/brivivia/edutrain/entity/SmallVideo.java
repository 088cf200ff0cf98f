/*
 * Wraps a list of short video entries, typed as Index.IndexModel.SVideo, in a data field on top of
 * Base.
 */
package com.brivivia.edutrain.entity;

import java.io.Serializable;
import java.util.List;

public class SmallVideo extends Base{
	public SmallVideoList data;
	
	public class SmallVideoList implements Serializable{
		public List<Index.IndexModel.SVideo> videos;
	}
}
