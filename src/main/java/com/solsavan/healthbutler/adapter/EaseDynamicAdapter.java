/*
 * Renders a feed of posts: each DynamicContent row shows avatar, nickname, date and message, an
 * optional image grid and an optional nested list of replies. Clicks on the avatar, edit icon,
 * comment icon and reply rows are forwarded to listeners the host sets; each is checked for null
 * when clicked, so unset ones do nothing. The grid and reply list get fresh inner adapters,
 * GrideAdapter and ReplyCommentAdapter, every time a row binds, and a grid tap opens
 * EaseDisplayImgActivity with the post's links.
 */
package com.solsavan.healthbutler.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.solsavan.healthbutler.AppContext;
import com.solsavan.healthbutler.R;
import com.solsavan.healthbutler.bean.DynamicContent;
import com.solsavan.healthbutler.bean.ReplyComment;
import com.solsavan.healthbutler.ui.EaseDisplayImgActivity;
import com.solsavan.healthbutler.util.Tool;
import com.solsavan.healthbutler.view.NoScrollGridView;

import java.util.List;

import widget.EaseImageView;

public class EaseDynamicAdapter extends BaseAdapter {

	private Context ctxt;
	private LayoutInflater inflater;
	private List<DynamicContent> data;
	private CommentListener commentListener;
	private ReplyListener replyListener;
	
	/**
	 * Receives the comment icon's view and the post it belongs to.
	 */
	public interface CommentListener{
		void newComment(View v, DynamicContent content);
	}
	
	public void setCommentListener(CommentListener commentListener){
		this.commentListener = commentListener;
	}
	
	public void setReplyListener(ReplyListener replyListener){
		this.replyListener = replyListener;
	}
	
	/**
	 * Receives the tapped reply row's view, the ReplyComment at that row and the parent post.
	 */
	public interface ReplyListener{
		void reply(View v, ReplyComment reply, DynamicContent content);
	}
	
	
	public void setListener(EditNewListener listener){
		this.listener = listener;
	}
	private EditNewListener listener;
	
	public interface EditNewListener{
		void editListener(View v, DynamicContent content);
	}
	
	public void setAvatarClickListener(AvatarClickListener avatarClickListener){
		this.avatarClickListener = avatarClickListener;
	}
	private AvatarClickListener avatarClickListener;
	
	public interface AvatarClickListener{
		void onAvatarClick(View v, DynamicContent content);
	}
	
	/**
	 * Keeps the caller's list by reference and builds the inflater once from the context; ctxt is
	 * also used to start the image activity.
	 */
	public EaseDynamicAdapter(List<DynamicContent> data, Context ctxt){
		this.data = data;
		this.ctxt = ctxt;
		this.inflater = LayoutInflater.from(ctxt);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	/**
	 * Returns null when the list is null or empty rather than indexing into it; otherwise it is a
	 * plain get.
	 */
	@Override
	public Object getItem(int position) {
		return data!=null && data.size()>0 ? data.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		DynamicHolder holder = null;
		// Rows are recycled through a DynamicHolder in the tag, so every field below must be set
		// or reset on each bind.
		if(convertView==null){
			holder = new DynamicHolder();
			convertView = inflater.inflate(R.layout.ease_news_item, null);
			holder.avatar = (EaseImageView) convertView.findViewById(R.id.new_avatar);
			holder.nick = (TextView) convertView.findViewById(R.id.new_nickname);
			holder.date = (TextView) convertView.findViewById(R.id.new_date);
			holder.edit = (ImageView) convertView.findViewById(R.id.new_edit);
			holder.gride = (NoScrollGridView) convertView.findViewById(R.id.new_gride);
			holder.comment = (ImageView) convertView.findViewById(R.id.new_comment);
			holder.content = (TextView) convertView.findViewById(R.id.new_content);
			holder.comment_list = (ListView) convertView.findViewById(R.id.new_comment_list);
			convertView.setTag(holder);
		}else {
			holder = (DynamicHolder) convertView.getTag();
		}

		// Listeners below capture this final content, so each click reports the post bound at that
		// time, and rebinding a recycled row replaces them.
		final DynamicContent content = (DynamicContent) getItem(position);
		
		// An empty or null avatar URL falls back to a bundled drawable; otherwise
		// Tool.displayImage loads it into the view.
		if(TextUtils.isEmpty(content.avatar)){
			holder.avatar.setImageResource(R.drawable.cpolice);
		}else {
			Tool.displayImage(ctxt, content.avatar, holder.avatar);
		}
		
		holder.avatar.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(avatarClickListener != null){
					avatarClickListener.onAvatarClick(v, content);
				}
			}
		});
		
		holder.nick.setText(content.nickname);
		holder.date.setText(content.date);
		holder.content.setText(content.msg);
		
		// The edit control shows only when the post's uid equals the chat uid from AppContext, so
		// the edit callback is wired only for those posts.
		if(content.uid.equals(AppContext.getInstance().getChatUid())){
			holder.edit.setVisibility(View.VISIBLE);
			holder.edit.setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					if(listener != null){
						listener.editListener(v, content);
					}
				}
			});
		}else {
			holder.edit.setVisibility(View.GONE);
		}
		
		holder.comment.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if(commentListener != null){
					commentListener.newComment(v, content);
				}
			}
		});
		
		// Null and empty link lists both hide the grid; otherwise a new GrideAdapter is built per
		// bind over the post's links.
		if(content.links == null || content.links.size() == 0){
			holder.gride.setVisibility(View.GONE);
		}else {
			holder.gride.setVisibility(View.VISIBLE);
			holder.gride.setAdapter(new GrideAdapter(content.links, ctxt));
			holder.gride.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view,
						int position, long id) {
					
					Intent intent = new Intent(ctxt, EaseDisplayImgActivity.class);

					// The whole link list is passed under the extra "links"; the tapped position
					// is not sent.
					intent.putStringArrayListExtra("links", content.links);
					
					ctxt.startActivity(intent);
				}
				
			});
		}
		
		if(content.children == null || content.children.size() == 0){
			holder.comment_list.setVisibility(View.GONE);
		}else {
			holder.comment_list.setVisibility(View.VISIBLE);
			holder.comment_list.setAdapter(new ReplyCommentAdapter(content.children, ctxt));
			// Called after setAdapter, so it runs against this post's replies.
			Tool.setListViewHeightBasedOnChildren(holder.comment_list);
			holder.comment_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
					
					if(replyListener != null){
						// Position indexes content.children, the same list the reply adapter
						// shows, so it picks the tapped reply.
						replyListener.reply(view, content.children.get(position), content);
					}
					
				}
				
			});
		}
		
		return convertView;
	}

	class DynamicHolder{
		private ListView comment_list;
		private EaseImageView avatar;
		private TextView nick, date, content;
		private ImageView edit, comment;
		private NoScrollGridView gride;
	}
	
	/**
	 * Returns the post's link list itself, which may be null.
	 */
	public List<String> getLinks(int position){
		return ((DynamicContent)getItem(position)).links;
	}
	
	/**
	 * Binds each URL in the list to one image cell, loading it through Tool.displayImage.
	 */
	class GrideAdapter extends BaseAdapter {

		private LayoutInflater mInflater;
		private List<String> urls;
		private Context context;
		
		public GrideAdapter(List<String> urls, Context context){
			this.urls = urls;
			this.context = context;
			mInflater = LayoutInflater.from(context);
		}
		
		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public Object getItem(int position) {
			return urls.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder = null;
			
			if(convertView == null){
				holder = new ViewHolder();
				convertView = mInflater.inflate(R.layout.ease_grid_img_item, null);
				holder.image = (ImageView) convertView.findViewById(R.id.grid_img);
				convertView.setTag(holder);
			}else {
				holder = (ViewHolder) convertView.getTag();
			}
			
			Tool.displayImage(context, urls.get(position), holder.image);
			
			return convertView;
		}
		
		public class ViewHolder{
			public ImageView image;
		}

		
		
	}
	
	class ReplyCommentAdapter extends BaseAdapter {

		private LayoutInflater inflater;
		private List<ReplyComment> content;
		private Context ctxt;
		/**
		 * Separator in reply messages; a message split by it into exactly three parts fills two
		 * name views and the content view.
		 */
		private static final String CLIP = "-c-";
		
		public ReplyCommentAdapter(List<ReplyComment> content, Context ctxt){
			this.content = content;
			this.ctxt = ctxt;
			inflater = LayoutInflater.from(ctxt);
		}
		
		@Override
		public int getCount() {
			return content.size();
		}

		@Override
		public Object getItem(int position) {
			return content.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ReplyHolder holder = null;
			if (convertView == null) {
				holder = new ReplyHolder();
				convertView = inflater.inflate(R.layout.reply_list_item, null);
				holder.hfz = (TextView) convertView.findViewById(R.id.reply_hfz);
				holder.bhfz = (TextView) convertView.findViewById(R.id.reply_bhfz);
				holder.hf = (TextView) convertView.findViewById(R.id.reply_hf);
				holder.reply_content = (TextView) convertView.findViewById(R.id.reply_content);
				convertView.setTag(holder);
			}else {
				holder = (ReplyHolder) convertView.getTag();
			}
			
			ReplyComment reply = content.get(position);
			String msg = reply.msg;
			// E.g. "A-c-B-c-hi" splits into A, B and hi: A goes to hfz, B to bhfz and hi to the
			// content, with hf and bhfz shown. A message without the separator shows the sender's
			// nickname and full text and hides hf and bhfz.
			if(msg.indexOf(CLIP) != -1){
				String[] data = msg.split(CLIP);
				if(data.length == 3){
					holder.hf.setVisibility(View.VISIBLE);
					holder.bhfz.setVisibility(View.VISIBLE);
					holder.hfz.setText(data[0]);
					holder.bhfz.setText(data[1]);
					holder.reply_content.setText(data[2]);
				}
			}else {
				holder.hfz.setText(reply.nickname);
				holder.hf.setVisibility(View.GONE);
				holder.bhfz.setVisibility(View.GONE);
				holder.reply_content.setText(reply.msg);
			}
			return convertView;
		}
		
		class ReplyHolder{
			private TextView hfz, bhfz, hf, reply_content;
		}
	
	}
	
}
