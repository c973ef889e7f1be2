package com.obvanex.appcloud.ebook;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Paint.Align;

import com.obvanex.appcloud.app_imusicapp4125.R;
import com.obvanex.appcloud.app_imusicapp4125.WacoApplication;
import com.obvanex.appcloud.util.GraphicsUtil;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.nio.MappedByteBuffer;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

/**
 * 电子书分页：把文本文件（GBK编码）按页面大小切成行，从字节位置向前、向后翻页，并画到Canvas上
 */
public class BookPageFactory {

	private File mBookFile = null;
	private MappedByteBuffer mMbBuf = null;
	private int mMbBufLen = 0;
	private int mMbBufBegin = 0; // 当前页第一个字节
	private int mMbBufEnd = 0; // 当前页最后一个字节之后
	private Charset mCharset = Charset.forName("GBK");
	private String mBookTitle = "";
	private Bitmap mBookBg = null;
	private int mWidth;
	private int mHeight;

	private Vector<String> mLines = new Vector<String>();

	private int mFontSize = GraphicsUtil.getDimension(18);
	private int mFootSize = GraphicsUtil.getDimension(12);
	private int mLineSpace = GraphicsUtil.getDimension(6);
	private int mBackColor = 0xfff5ecd8; // 没有背景图时的底色
	private int mMarginWidth = GraphicsUtil.getDimension(15); // 左右与边缘的距离
	private int mMarginHeight = GraphicsUtil.getDimension(25); // 上下与边缘的距离

	private int mLineCount; // 每页可以显示的行数
	private float mVisibleWidth; // 绘制内容的宽
	private float mVisibleHeight; // 绘制内容的高
	private boolean mIsFirstPage, mIsLastPage;
	private boolean mNeedShowEnd = false; // 文末之后还有尾页

	private Paint mPaint;
	private Paint mFootPaint;

	public BookPageFactory(int w, int h) {
		mWidth = w;
		mHeight = h;
		Resources res = WacoApplication.getAppContext().getResources();
		mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mPaint.setTextAlign(Align.LEFT);
		mPaint.setTextSize(mFontSize);
		mPaint.setColor(res.getColor(R.color.book_body));
		mFootPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
		mFootPaint.setTextAlign(Align.LEFT);
		mFootPaint.setTextSize(mFootSize);
		mFootPaint.setColor(res.getColor(R.color.book_foot));
		mVisibleWidth = mWidth - mMarginWidth * 2;
		mVisibleHeight = mHeight - mMarginHeight * 2;
		mLineCount = (int) (mVisibleHeight / (mFontSize + mLineSpace)); // 可显示的行数
	}

	public void openbook(String strFilePath, String title) throws IOException {
		mBookFile = new File(strFilePath);
		mBookTitle = title;
		long lLen = mBookFile.length();
		mMbBufLen = (int) lLen;
		RandomAccessFile raf = new RandomAccessFile(mBookFile, "r");
		try {
			mMbBuf = raf.getChannel().map(FileChannel.MapMode.READ_ONLY, 0, lLen);
		} finally {
			raf.close();
		}
	}

	// 读取nFromPos之前的一段（到上一个换行符之后为止）
	protected byte[] readParagraphBack(int nFromPos) {
		int nEnd = nFromPos;
		int i = nEnd - 1;
		while (i > 0) {
			if (mMbBuf.get(i - 1) == 0x0a) {
				break;
			}
			i--;
		}
		if (i < 0)
			i = 0;
		int nParaSize = nEnd - i;
		byte[] buf = new byte[nParaSize];
		for (int j = 0; j < nParaSize; j++) {
			buf[j] = mMbBuf.get(i + j);
		}
		return buf;
	}

	// 读取nFromPos开始的一段（含换行符）
	protected byte[] readParagraphForward(int nFromPos) {
		int i = nFromPos;
		while (i < mMbBufLen) {
			if (mMbBuf.get(i++) == 0x0a) {
				break;
			}
		}
		int nParaSize = i - nFromPos;
		byte[] buf = new byte[nParaSize];
		for (i = 0; i < nParaSize; i++) {
			buf[i] = mMbBuf.get(nFromPos + i);
		}
		return buf;
	}

	// 从mMbBufEnd往后取一页的行
	protected Vector<String> pageDown() {
		String strParagraph = "";
		Vector<String> lines = new Vector<String>();
		while (lines.size() < mLineCount && mMbBufEnd < mMbBufLen) {
			byte[] paraBuf = readParagraphForward(mMbBufEnd);
			mMbBufEnd += paraBuf.length;
			strParagraph = new String(paraBuf, mCharset);
			String strReturn = "";
			if (strParagraph.indexOf("\r\n") != -1) {
				strReturn = "\r\n";
				strParagraph = strParagraph.replaceAll("\r\n", "");
			} else if (strParagraph.indexOf("\n") != -1) {
				strReturn = "\n";
				strParagraph = strParagraph.replaceAll("\n", "");
			}

			if (strParagraph.length() == 0) {
				lines.add(strParagraph);
			}
			while (strParagraph.length() > 0) {
				int nSize = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
				lines.add(strParagraph.substring(0, nSize));
				strParagraph = strParagraph.substring(nSize);
				if (lines.size() >= mLineCount) {
					break;
				}
			}
			// 本页放不下的部分留给下一页
			if (strParagraph.length() != 0) {
				mMbBufEnd -= (strParagraph + strReturn).getBytes(mCharset).length;
			}
		}
		return lines;
	}

	// 从mMbBufBegin往前退一页：上一页的行与向后翻时切出的行相同
	protected void pageUp() {
		if (mMbBufBegin < 0)
			mMbBufBegin = 0;
		Vector<String> lines = new Vector<String>();
		Vector<Integer> lineBytes = new Vector<Integer>(); // 每行所占字节，段末行含换行符
		while (lines.size() < mLineCount && mMbBufBegin > 0) {
			Vector<String> paraLines = new Vector<String>();
			Vector<Integer> paraBytes = new Vector<Integer>();
			byte[] paraBuf = readParagraphBack(mMbBufBegin);
			mMbBufBegin -= paraBuf.length;
			String strParagraph = new String(paraBuf, mCharset);
			strParagraph = strParagraph.replaceAll("\r\n", "");
			strParagraph = strParagraph.replaceAll("\n", "");

			if (strParagraph.length() == 0) {
				paraLines.add(strParagraph);
				paraBytes.add(paraBuf.length);
			}
			int nUsed = 0;
			while (strParagraph.length() > 0) {
				int nSize = mPaint.breakText(strParagraph, true, mVisibleWidth, null);
				String strLine = strParagraph.substring(0, nSize);
				strParagraph = strParagraph.substring(nSize);
				int nBytes = strParagraph.length() == 0 ? paraBuf.length - nUsed
						: strLine.getBytes(mCharset).length;
				nUsed += nBytes;
				paraLines.add(strLine);
				paraBytes.add(nBytes);
			}
			lines.addAll(0, paraLines);
			lineBytes.addAll(0, paraBytes);
		}
		while (lines.size() > mLineCount) {
			mMbBufBegin += lineBytes.remove(0);
			lines.remove(0);
		}
		mMbBufEnd = mMbBufBegin;
	}

	public void prePage() throws IOException {
		if (mMbBufBegin <= 0) {
			mMbBufBegin = 0;
			mIsFirstPage = true;
			return;
		}
		mIsFirstPage = false;
		mIsLastPage = false;
		mLines.clear();
		pageUp();
		mLines = pageDown();
	}

	public void nextPage() throws IOException {
		if (mMbBufEnd >= mMbBufLen) {
			mIsLastPage = true;
			return;
		}
		mIsLastPage = false;
		mIsFirstPage = false;
		mLines.clear();
		mMbBufBegin = mMbBufEnd;
		mLines = pageDown();
	}

	public void onDraw(Canvas c) {
		if (mLines.size() == 0)
			mLines = pageDown();
		if (mBookBg == null)
			c.drawColor(mBackColor);
		else
			c.drawBitmap(mBookBg, 0, 0, null);
		int y = mMarginHeight;
		for (String strLine : mLines) {
			y += mFontSize + mLineSpace;
			c.drawText(strLine, mMarginWidth, y, mPaint);
		}

		// 页脚：书名、时间、进度
		int footY = mHeight - (mMarginHeight - mFootSize) / 2;
		String strTitle = mBookTitle == null ? "" : mBookTitle;
		c.drawText(strTitle, mMarginWidth, footY, mFootPaint);
		String strMiddle;
		if (mNeedShowEnd && mMbBufLen > 0 && mMbBufEnd >= mMbBufLen) {
			strMiddle = "向左滑动查看尾页";
		} else {
			strMiddle = new SimpleDateFormat("HH:mm").format(new Date());
		}
		c.drawText(strMiddle, (mWidth - mFootPaint.measureText(strMiddle)) / 2, footY, mFootPaint);
		if (mMbBufLen > 0) {
			float fPercent = (float) (mMbBufEnd * 1.0 / mMbBufLen);
			DecimalFormat df = new DecimalFormat("#0.0");
			String strPercent = df.format(fPercent * 100) + "%";
			c.drawText(strPercent, mWidth - mMarginWidth - mFootPaint.measureText(strPercent), footY, mFootPaint);
		}
	}

	public void setBgBitmap(Bitmap bg) {
		mBookBg = bg;
	}

	public boolean isfirstPage() {
		return mIsFirstPage;
	}

	public boolean islastPage() {
		return mIsLastPage;
	}

	public int getBufBegin() {
		return mMbBufBegin;
	}

	public void setBufBegin(int bufBegin) {
		mMbBufBegin = bufBegin;
	}

	public void setBufEnd(int bufEnd) {
		mMbBufEnd = bufEnd;
	}

	public int getMarginWidth() {
		return mMarginWidth;
	}

	public int getMarginHeight() {
		return mMarginHeight;
	}

	public void setNeedShowEnd(boolean needShowEnd) {
		mNeedShowEnd = needShowEnd;
	}
}
