/*
 * Stand-in for the share framework's platform, written from this library's calls.
 */
package cn.sharesdk.framework;

public abstract class Platform {
	public static final int ACTION_SHARE = 9;

	private final PlatformDb db = new PlatformDb();

	public abstract String getName();

	public PlatformDb getDb() {
		return db;
	}

	/** What is shared: the values the setters were given. */
	public static class ShareParams {
		private int shareType;
		private String text;
		private String title;
		private String titleUrl;
		private String url;
		private String siteUrl;
		private String imagePath;

		public void setShareType(int shareType) {
			this.shareType = shareType;
		}

		public void setText(String text) {
			this.text = text;
		}

		public void setTitle(String title) {
			this.title = title;
		}

		public void setTitleUrl(String titleUrl) {
			this.titleUrl = titleUrl;
		}

		public void setUrl(String url) {
			this.url = url;
		}

		public void setSiteUrl(String siteUrl) {
			this.siteUrl = siteUrl;
		}

		public void setImagePath(String imagePath) {
			this.imagePath = imagePath;
		}

		public String getUrl() {
			return url;
		}

		@Override
		public String toString() {
			return "{shareType=" + shareType + ", title=" + title + ", text=" + text + ", titleUrl="
					+ titleUrl + ", url=" + url + ", siteUrl=" + siteUrl + ", imagePath=" + imagePath + "}";
		}
	}
}
