/*
 * Shows the options of a multiple-choice question as custom check boxes, each labelled with the
 * option letter at the same position in Constants.RADIO_OPTIONS. The constructor decides which
 * positions start checked. In resolution mode it uses the correct-answer list. Otherwise it uses
 * the comma-separated answer saved under the question id in CurrentExamData.userAnswerMap. Outside
 * resolution mode, each row's listener adds or removes its label in userAnswerString and stores
 * the result back into that shared map entry; in resolution mode the boxes are made unclickable.
 */
package com.prinerio.myedutohome.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.prinerio.myedutohome.method.CurrentExamData;
import com.prinerio.myedutohome.model.PaperTableInfo;
import com.prinerio.myedutohome.model.TikuUserAnswerEntity;
import com.prinerio.myedutohome.myview.MyMovementMethodCheckBox;
import com.prinerio.myedutohome.tool.MyHtml;
import com.prinerio.myedutohome.utils.Constants;
import com.ralrafen.yjeduforparent.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ExamCheckBoxPaperAdapter extends BaseAdapter {
	private Context mContext;
	private LayoutInflater mInflater;
	private ArrayList<String> answerList;

	private String questionId;
	private boolean isResolution = false;

	private ArrayList<Integer> answerIndexList;
	private String userAnswerString;

	private TikuUserAnswerEntity userAnswerEntity;

	/**
	 * A position maps to the label at the same index, so the label at index 2 belongs to the third
	 * row.
	 */
	private static List<String> tempList = Arrays.asList(Constants.RADIO_OPTIONS);
	private List<PaperTableInfo> li_paper;

	private MyHtml myHtml;

	public ExamCheckBoxPaperAdapter(Context context, ArrayList<String> answerList, ArrayList<String> correctList,
			String questionId, boolean isResolution,List<PaperTableInfo> li_paper) {
		this.mContext = context;
		myHtml = new MyHtml(mContext);
		this.answerList = answerList;
		this.questionId = questionId;
		this.isResolution = isResolution;
		this.li_paper =li_paper;

		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// 如果存在题目ID，说明是保存了用户的答案
		if (questionId != null && !TextUtils.isEmpty(questionId)) {
			// If no entry exists, userAnswerEntity stays null, and later check changes are only
			// logged, never stored.
			if (CurrentExamData.userAnswerMap.containsKey(questionId)) {
				userAnswerEntity = CurrentExamData.userAnswerMap.get(questionId);
			}
		}

		// 获取当前用户的答案
		if(userAnswerEntity!= null){
			userAnswerString = userAnswerEntity.getUserAnswer();
		}

		// 计算当前选中的选项下标
		answerIndexList = new ArrayList<Integer>();
		// In resolution mode the saved answer is ignored and the checked rows are the correct
		// options; labels not found in tempList are skipped.
		if (isResolution) { // 查看解析
			if (correctList != null) {
				for (int i = 0; i < correctList.size(); i++) {
					String tempContent = correctList.get(i);
					if (tempList.contains(tempContent)) {
						int index = tempList.indexOf(tempContent);
						if (index >= 0) {
							answerIndexList.add(index);
						}
					}
				}

			}
		} else {
			if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
				// split drops the trailing empty piece, so a saved string holding the first and
				// third labels, each followed by a comma, yields indices 0 and 2.
				String[] userAnswerArray = userAnswerString.split(",");
				if (userAnswerArray != null) {
					for (int i = 0; i < userAnswerArray.length; i++) {
						String tempString = userAnswerArray[i];
						if (tempList.contains(tempString)) {
							int indexNum = tempList.indexOf(tempString);
							if (indexNum >= 0) {
								answerIndexList.add(indexNum);
							}
						}
					}
				}
			}
		}
	}

	@Override
	public int getCount() {
		return answerList != null ? answerList.size() : 0;
	}

	@Override
	public Object getItem(int arg0) {
		// Returns the position itself rather than the option text.
		return arg0;
	}

	@Override
	public long getItemId(int arg0) {
		return arg0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder;
		String content;
		if (convertView == null) {
			convertView = mInflater.inflate(R.layout.item_exam_checkbox_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.checkBox = (MyMovementMethodCheckBox) convertView.findViewById(R.id.cb_option);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		if (answerList.get(position) == null) {
			content = "";
		} else {
			content = answerList.get(position);
		}

		// li_paper must hold at least one entry, because the image folder for the option content
		// is built from its first entry's folder name.
		viewHolder.checkBox.setMessage(content, Constants.FILEPATH_EXAM+"/"+li_paper.get(0).getFileDicName()+"/images/");
		// 如果长度没有超出，采用选项文字
		if (position < tempList.size()) {
			viewHolder.checkBox.setTextContent(tempList.get(position));
		} else {
			viewHolder.checkBox.setTextContent("");
		}
		// Checked state and colour are set on every bind because convertView is recycled and would
		// otherwise keep the previous row's state.
		if (answerIndexList.contains(position)) {
			viewHolder.checkBox.setChecked(true);
			viewHolder.checkBox.setTextColor(R.color.white);
		} else {
			viewHolder.checkBox.setChecked(false);
			viewHolder.checkBox.setTextColor(R.color.diy_blue);
		}
		if (!isResolution) { // 代表的是没有解析，需要添加事件
			// A fresh listener is attached on each bind so a recycled view reports its current
			// position.
			viewHolder.checkBox.setmOnCheckedChangeListener(new MyItemCheckChangeListener(position,questionId));
		} else {
			viewHolder.checkBox.setNotClickable();
		}

		return convertView;
	}

	private class ViewHolder {
		public MyMovementMethodCheckBox checkBox;
	}

	private class MyItemCheckChangeListener implements MyMovementMethodCheckBox.OnCheckedChangeListener {
		private int itemPoistion = -1;
		private String questionId;

		public MyItemCheckChangeListener(int itemPosition, String questionId) {
			this.itemPoistion = itemPosition;
			this.questionId = questionId;
		}

		@Override
		public void onCheckedChanged(MyMovementMethodCheckBox view, boolean isChecked) {
			// Positions outside the label range are only logged.
			if (this.itemPoistion >= 0 && this.itemPoistion < tempList.size()) {
				String itemAnswerNumber = tempList.get(this.itemPoistion);
				// 选中的时候
				if (isChecked) {
					if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
						// Each selection appends the label plus a comma, so the string always ends
						// with a comma. Checking a label that is already present adds it a second
						// time.
						userAnswerString = userAnswerString + itemAnswerNumber + ",";
					} else {
						userAnswerString = itemAnswerNumber + ",";
					}
					view.setTextColor(R.color.white);
				} else {
					view.setTextColor(R.color.diy_blue);
					if (userAnswerString != null && !TextUtils.isEmpty(userAnswerString)) {
						// Only the first occurrence is removed, and the string is rebuilt with a
						// comma after each kept entry; for labels X,Y,Z followed by commas,
						// unchecking Y leaves X and Z followed by commas. If the label is absent,
						// the string is unchanged.
						String[] userAnswersArray = userAnswerString.split(",");
						List<String>  userAnswersList = Arrays.asList(userAnswersArray);
						if (userAnswersList != null && userAnswersList.contains(itemAnswerNumber)) {
							int unSelectIndex = userAnswersList.indexOf(itemAnswerNumber);
							userAnswerString = "";
							for (int i = 0; i < userAnswersList.size(); i++) {
								if (i != unSelectIndex) {
									userAnswerString = userAnswerString + userAnswersList.get(i) + ",";
								}
							}
						}
					}

				}

				// 写入到临时缓存的用户作答题目答案中
				if (questionId != null && !TextUtils.isEmpty(questionId) && userAnswerEntity != null) {
					
					// The entity is the object taken from the map, so the put stores that same
					// object again under the question id.
					userAnswerEntity.setUserAnswer(userAnswerString);
					CurrentExamData.userAnswerMap.put(questionId, userAnswerEntity);
				} else {
					Log.v("多选题答案录入缓存失败", "questionId为空或者内容为空");
				}
			} else {
				Log.v("多选题选择状态变化事件处理异常", "选择下标溢出");
			}
		}

	}

}
