/*
 * Turns a JSON array text of question records into a list of TiKuContentEntity objects, one per
 * array element and in the same order. Each object's scalar fields are copied only when the key is
 * present and not JSON null. The type string then decides which answer strings are parsed further
 * as JSON arrays, and whether the nested questions text is parsed by calling handlerJson again.
 * Null or empty input, or a parse failure at the top level, gives null instead of a list, so
 * callers must null-check. A failure inside a nested questions text only leaves that item's
 * questionsList empty.
 */
package com.prinerio.myedutohome.tool;

import android.text.TextUtils;
import android.util.Log;

import com.prinerio.myedutohome.model.TiKuContentEntity;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 解析题库接口返回内容的体的JSON，此方法适用于解析单个题和题组内容
 */
public class TikuJsonHandlerUnit {

    /**
     * Static and stateless. Recursion depth follows how deeply complex questions are nested in the
     * data. An empty JSON array "[]" returns an empty list, not null, because the list is created
     * before parsing.
     */
    public static ArrayList<TiKuContentEntity> handlerJson(String tikuDataString) {
        ArrayList<TiKuContentEntity> dataList = null;
        // Null and "" both end here and return null.
        if (tikuDataString == null || TextUtils.isEmpty(tikuDataString)) {
            //解析题库数据失败
            dataList = null;
        } else {
            try {
                dataList = new ArrayList<TiKuContentEntity>();
                // Throws JSONException for text that is not a JSON array, such as a single object
                // "{...}". The catch below then turns the whole result into null.
                JSONArray questionArray = new JSONArray(tikuDataString);
                if (questionArray != null && questionArray.length() > 0) {
                    for (int i = 0; i < questionArray.length(); i++) {
                        // getJSONObject throws when an element is not an object, for example a
                        // bare number, and that also aborts the whole parse.
                        JSONObject itemObejct = questionArray.getJSONObject(i);
                        if (itemObejct != null) {
                            TiKuContentEntity itemEntity = new TiKuContentEntity();
                            // Absent or JSON-null keys are skipped, leaving the entity's default
                            // value. getString converts non-string values to text, so a numeric
                            // questionId 12 becomes "12" and an array value becomes its JSON text.
                            if (!itemObejct.isNull("correctAnswer"))
                                itemEntity.setCorrectAnswer(itemObejct.getString("correctAnswer") == null ? null : itemObejct.getString("correctAnswer"));
                            if (!itemObejct.isNull("createTime"))
                                itemEntity.setCreateTime(itemObejct.getString("createTime") == null ? null : itemObejct.getString("createTime"));
                            if (!itemObejct.isNull("volumeCode"))
                                itemEntity.setVolumeCode(itemObejct.getString("volumeCode") == null ? null : itemObejct.getString("volumeCode"));
                            if (!itemObejct.isNull("questionId"))
                                itemEntity.setQuestionId(itemObejct.getString("questionId") == null ? null : itemObejct.getString("questionId"));
                            if (!itemObejct.isNull("answer"))
                                itemEntity.setAnswer(itemObejct.getString("answer") == null ? null : itemObejct.getString("answer"));
                            // getInt accepts numbers and numeric strings. A non-numeric pos such
                            // as "a" throws, and the whole list becomes null.
                            if (!itemObejct.isNull("pos"))
                                itemEntity.setPos(itemObejct.getInt("pos"));
                            if (!itemObejct.isNull("publishCode"))
                                itemEntity.setPublishCode(itemObejct.getString("publishCode") == null ? null : itemObejct.getString("publishCode"));
                            if (!itemObejct.isNull("subjectCode"))
                                itemEntity.setSubjectCode(itemObejct.getString("subjectCode") == null ? null : itemObejct.getString("subjectCode"));
                            if (!itemObejct.isNull("type"))
                                itemEntity.setType(itemObejct.getString("type") == null ? null : itemObejct.getString("type"));
                            if (!itemObejct.isNull("content"))
                                itemEntity.setContent(itemObejct.getString("content") == null ? null : itemObejct.getString("content"));
                            if (!itemObejct.isNull("difficulity"))
                                itemEntity.setDifficulity(itemObejct.getInt("difficulity"));
                            if (!itemObejct.isNull("sectionCode"))
                                itemEntity.setSectionCode(itemObejct.getString("sectionCode") == null ? null : itemObejct.getString("sectionCode"));
                            if (!itemObejct.isNull("knowledge"))
                                itemEntity.setKnowledge(itemObejct.getString("knowledge") == null ? null : itemObejct.getString("knowledge"));
                            if (!itemObejct.isNull("unitCode"))
                                itemEntity.setUnitCode(itemObejct.getString("unitCode") == null ? null : itemObejct.getString("unitCode"));
                            if (!itemObejct.isNull("gradeCode"))
                                itemEntity.setGradeCode(itemObejct.getString("gradeCode") == null ? null : itemObejct.getString("gradeCode"));
                            if (!itemObejct.isNull("explanation"))
                                itemEntity.setExplanation(itemObejct.getString("explanation") == null ? null : itemObejct.getString("explanation"));
                            if (!itemObejct.isNull("collect"))
                                itemEntity.setCollect(itemObejct.getString("collect") == null ? null : itemObejct.getString("collect"));
                            // questions is kept as raw text here. For complex items it is parsed
                            // below into questionsList.
                            if (!itemObejct.isNull("questions"))
                                itemEntity.setQuestions(itemObejct.getString("questions") == null ? null : itemObejct.getString("questions"));
                            if (!itemObejct.isNull("noteType"))
                                itemEntity.setNoteType(itemObejct.getInt("noteType"));
                            //解析嵌套数组
                            String questionType = itemEntity.getType();
                            // Items with a missing or empty type keep only the scalar fields; no
                            // answer, correct-answer or question lists are set.
                            if (questionType != null && !TextUtils.isEmpty(questionType)) {
                                // For choice and true/false items the user answer must be JSON
                                // array text: ["A","C"] becomes the list [A, C]. A plain "A" is
                                // not array text, so it throws and nulls the whole result. A
                                // missing answer gives an empty list.
                                if (questionType.equals("radio") || questionType.equals("checkbox") || questionType.equals("trueOrFalse")) {
                                    //用户答案，解析可能为JSON数组形式
                                    ArrayList<String> answerList = new ArrayList<>();
                                    String answerJson = itemEntity.getAnswer();
                                    if (answerJson != null && !TextUtils.isEmpty(answerJson)) {
                                        JSONArray answerArray = new JSONArray(answerJson);
                                        if (answerArray != null && answerArray.length() > 0) {
                                            for (int j = 0; j < answerArray.length(); j++) {
                                                String itemAnswer = answerArray.getString(j);
                                                itemAnswer = itemAnswer == null ? "" : itemAnswer;
                                                answerList.add(itemAnswer);
                                            }
                                        }
                                    }
                                    itemEntity.setAnswerList(answerList);
                                } else if (questionType.equals("blank") || questionType.equals("word") || questionType.equals("complex")) {
                                    // Blank, word and complex items get an empty answer list
                                    // without reading answer. Any other type leaves answerList
                                    // unset.
                                    itemEntity.setAnswerList(new ArrayList<>());
                                }
                                //正确答案，解析可能为JSON数组
                                if (questionType.equals("radio") || questionType.equals("checkbox") || questionType.equals("blank") || questionType.equals("word") || questionType.equals("trueOrFalse")) {
                                    // Correct answers are parsed the same way for each known
                                    // non-complex type, including blank and word, so their
                                    // correctAnswer must also be JSON array text.
                                    ArrayList<String> correctAnswerList = new ArrayList<>();
                                    String correctAnswerJson = itemEntity.getCorrectAnswer();
                                    if (correctAnswerJson != null && !TextUtils.isEmpty(correctAnswerJson)) {
                                        JSONArray correctAnswerArray = new JSONArray(correctAnswerJson);
                                        if (correctAnswerArray != null && correctAnswerArray.length() > 0) {
                                            for (int j = 0; j < correctAnswerArray.length(); j++) {
                                                String itemCorrectAnswer = correctAnswerArray.getString(j);
                                                itemCorrectAnswer = itemCorrectAnswer == null ? "" : itemCorrectAnswer;
                                                correctAnswerList.add(itemCorrectAnswer);
                                            }
                                        }
                                    }
                                    itemEntity.setCorrectAnswerList(correctAnswerList);
                                } else if (questionType.equals("complex")) {
                                    // Complex items keep their answers in child questions, so
                                    // their own correct-answer list is empty.
                                    itemEntity.setCorrectAnswerList(new ArrayList<>());
                                }
                                //解析嵌套数组
                                if (questionType.equals("complex")) {
                                    String questionsString = itemEntity.getQuestions();
                                    if (questionsString != null && !TextUtils.isEmpty(questionsString)) {
                                        // The child array's text is parsed with the same rules. A
                                        // failure inside makes this call return null, which is
                                        // stored below as an empty list rather than aborting the
                                        // parent.
                                        ArrayList<TiKuContentEntity> questionsList = TikuJsonHandlerUnit.handlerJson(questionsString);
                                        if (questionsList != null && questionsList.size() > 0) {
                                            itemEntity.setQuestionsList(questionsList);
                                        } else {
                                            itemEntity.setQuestionsList(new ArrayList<>());
                                        }
                                    } else {
                                        itemEntity.setQuestionsList(new ArrayList<>());
                                    }
                                }
                            } else {
                                Log.v("试题类型无效", "yes");
                            }
                            dataList.add(itemEntity);
                        } else {
                            Log.v("试题itemObejct is null", "yes");
                            // A null placeholder keeps list positions matching the input array
                            // indices.
                            dataList.add(null);
                        }
                    }
                } else {
                    // Reached for an empty array, which then returns the empty list.
                    Log.v("试题内容解析异常", "questionArray is null or questionArray`s length is <=0");
                }
            } catch (Exception e) {
                Log.v("试题内容解析异常", e.toString());
                // Items parsed before the failure are discarded too.
                dataList = null;
            }
        }

        return dataList;
    }
}
