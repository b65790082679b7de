/*
 * Parses exercise results into ExerciseInfo items keyed on "adid". Unlike the sibling parsers, it
 * lets exceptions reach the caller.
 */
package com.dalvario.dgq.parser;

import com.dalvario.dgq.entity.ExerciseInfo;
import com.dalvario.dgq.net.JsonUtils;

import java.util.List;

public class ExerciseParser {
	
	public List<ExerciseInfo> parseExercises(List<ExerciseInfo> data, Object results ){
		
		data = JsonUtils.parseKeyedResultList(results, ExerciseInfo.class, data, "adid");
		return data;
	}

}
