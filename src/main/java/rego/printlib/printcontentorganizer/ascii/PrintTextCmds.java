/*
 * Builds printer command bytes from command templates that XMLParser looks up by file and node
 * name. GetCommandBuffer fetches the template text. In the Integer overload, ParserXMLCmds first
 * expands each "[...]" group into two hex digits chosen from the parameters. The result is then
 * handled one of two ways: as quoted text (formatted by GetParaString, backslashes turned into CR
 * LF, encoded in the code page), or passed to Utils.stringToHex with the extra string appended by
 * JoinByte. The ArrayList overload accepts only quoted templates and formats them with string
 * arguments.
 */
package rego.printlib.printcontentorganizer.ascii;

import java.io.UnsupportedEncodingException;
import java.util.ArrayList;

import rego.printlib.printutil.Utils;
import rego.printlib.printutil.XMLParser;

/**
 * 本类用于指令集的处理
 *
 */
public class PrintTextCmds 
{
	/**
	 * Assigned only in the constructor and reused by both GetCommandBuffer overloads for every
	 * lookup.
	 */
	private XMLParser mXmlParser = null;

	public PrintTextCmds(){
		mXmlParser = new XMLParser();
	}
	
	/*************************************************************************
	 //功能：用传入的参数值和字符串格式化指令字符串。
	 //param： 指令格式字符串
	 //       需要操作的参数值，最多10个参数
	 //       附加的字符串
	 //返回值：返回字符串，参数个数超过10个时返回null。
	 **************************************************************************/
	private String  GetParaString(String cmd,Integer[] nIndex,String Txt)
	{
		// With no numbers the format is not applied at all, so any % specifiers stay literal and
		// Txt is left out of the result.
		String lresult = cmd;
		if(nIndex == null || nIndex.length == 0)
			return lresult;
		int i = 0;
		// Txt is always passed as the last format argument, so it shows up only if the format has
		// a slot after the numbers.
		switch(nIndex.length)
		{
			case 1:
				// Numbers are passed in array order, so the n-th specifier takes nIndex[n-1];
				// String.format ignores surplus arguments, which is why Txt can always be added at
				// the end.
				lresult = String.format(lresult, nIndex[i++],Txt);
				break;
			case 2:
				lresult = String.format(lresult, nIndex[i++],nIndex[i++],Txt);
				break;
			case 3:
				lresult = String.format(lresult, nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			case 4:
				lresult = String.format(lresult, nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			case 5:
				lresult = String.format(lresult,nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			case 6:
				lresult = String.format(lresult,nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			case 7:
				lresult = String.format(lresult,nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			case 8:
				lresult = String.format(lresult,nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			case 9:
				lresult = String.format(lresult,nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			case 10:
				lresult = String.format(lresult,nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],nIndex[i++],Txt);
				break;
			default:
				lresult = null;
				break;
		}		
		return lresult;
	}

	/*
	 * 功能：用传入的字符串参数格式化指令字符串，参数个数超过10个时返回null
	 */
	private String  GetParaString(String cmd,ArrayList<String> nIndex)
	{
		// List entries fill the specifiers in order, e.g. "%s x %s" with ["2","3"] gives "2 x 3";
		// more than ten entries give null, which callers must handle.
		String lresult = cmd;
		if(nIndex == null || nIndex.isEmpty())
			return lresult;
		switch(nIndex.size())
		{
			case 1:
				lresult = String.format(lresult, nIndex.get(0));
				break;
			case 2:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1));
				break;
			case 3:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2));
				break;
			case 4:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2),nIndex.get(3));
				break;
			case 5:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2),nIndex.get(3),nIndex.get(4));
				break;
			case 6:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2),nIndex.get(3),nIndex.get(4),nIndex.get(5));
				break;
			case 7:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2),nIndex.get(3),nIndex.get(4),nIndex.get(5),nIndex.get(6));
				break;
			case 8:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2),nIndex.get(3),nIndex.get(4),nIndex.get(5),nIndex.get(6),nIndex.get(7));
				break;
			case 9:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2),nIndex.get(3),nIndex.get(4),nIndex.get(5),nIndex.get(6),nIndex.get(7),nIndex.get(8));
				break;
			case 10:
				lresult = String.format(lresult, nIndex.get(0),nIndex.get(1),nIndex.get(2),nIndex.get(3),nIndex.get(4),nIndex.get(5),nIndex.get(6),nIndex.get(7),nIndex.get(8),nIndex.get(9));
				break;
			default:
				lresult = null;
				break;
		}		
		return lresult;
	}	
	/************************************************************************
	 * 功能：合并字节
	 * @param byte1 需要合并的字节
	 * @param byte2 需要合并的字节
	 * @return 合并后的字节
	 */
	private byte[] JoinByte(byte[] byte1,byte[] byte2)
	{	
		// Copies byte1 and then byte2 into a new array sized to both lengths; neither argument may
		// be null. Example: {0x1b,0x40} joined with {0x41} gives {0x1b,0x40,0x41}.
		byte[] lresultbyte = new byte[byte1.length + byte2.length]; 
		int i=0;
		int j = 0;
		for(i=0; i<byte1.length; i++)
			lresultbyte[i] = byte1[i];
		j = byte1.length;
		for(i=0; i<byte2.length; i++,j++)
			lresultbyte[j] =  byte2[i];
		return lresultbyte;
	}
	/*************************************************************************
	   //功能：根据传入的文件名和节点，从xml配置文件中取得指令，组合传入的参数后返回指令字节。
	   //     以引号开头的指令按文本处理，其中的"\"转换为回车换行；否则按十六进制处理，并在后面追加字符串。
	   //param ：XML文件名称
	   //       XML节点
	   //       需要操作的参数值，最多10个参数
	   //       附加的字符串
	   //       编码，为null时使用gb2312
	   //
	   //返回值：返回指令字节，失败返回null
      ***************************************************************************/		
	public byte[] GetCommandBuffer(String FileName,String NodeName,Integer[] nValue,String Strings,String CodePage){
		// A null code page falls back to gb2312 for both the quoted text and the appended string.
		if( CodePage == null )
			CodePage = "gb2312";
		String result = mXmlParser.GetXMLText(FileName, NodeName);
		byte[] lretbyte = null;
		if( result != null){
			// ParserXMLCmds runs before the quote check, so "[...]" groups are expanded in both
			// branches.
			String Cmds = ParserXMLCmds(result,nValue);
			if(Cmds != null)
			{
				
				if(Cmds.startsWith("\"") == true)
				{
					// Everything after the last double quote is dropped. When the template has no
					// "[" group, ParserXMLCmds appends hex parameter digits after the text, and
					// this cut discards them so only the quoted part is used.
					int lastindex = Cmds.lastIndexOf("\"",Cmds.length()) + 1 ;
					String lsubstr = Cmds.substring(0, lastindex);
					// Strips the two quotes and formats the inside with the numbers and Strings,
					// e.g. "W%d" inside quotes with {3} gives "W3".
					lsubstr = GetParaString(lsubstr.substring(1,lsubstr.length() - 1),nValue,Strings);
					
					int  count =  0;
					String lresultstr = "";
					// Each backslash becomes CR LF, and the extra count++ skips the character
					// right after it, so the text a\nb yields a, CR, LF, b. The loop reads
					// charAt(0) before any length test, so the formatted text must not be empty.
					while(true){
						if(lsubstr.charAt(count) == '\\'){
							lresultstr += '\r';
							lresultstr += '\n';
							count++;
						}
						else{
							lresultstr+= lsubstr.charAt(count);
						}						
						if((++count) >= lsubstr.length())
							break;
					}							
					try {
						lretbyte = lresultstr.getBytes(CodePage);
					} catch (UnsupportedEncodingException e1) {					
						e1.printStackTrace();
						// An unknown code page makes the whole call return null.
						return null;
					}		
				}
				else{			
					// Non-quoted templates are taken as hex text, including the digits
					// ParserXMLCmds produced for the parameters.
					lretbyte = Utils.stringToHex(Cmds);
					if(Strings != null)
					{
						try {
							byte[] lbyte2  =  Strings.getBytes(CodePage);
							lretbyte = JoinByte(lretbyte, lbyte2);  
						} catch (UnsupportedEncodingException e) {
							// If Strings cannot be encoded, the command bytes are still returned
							// without the text.
							e.printStackTrace();
						}
					}
				}				
			}			
		}
		return lretbyte;
	}	
	/*************************************************************************
	   //功能：根据传入的文件名和节点，从xml配置文件中取得以引号开头的文本指令，用传入的字符串参数格式化后返回指令字节。
	   //     指令中的"\"转换为回车换行。
	   //param ：XML文件名称
	   //       XML节点
	   //       需要操作的参数值，最多10个参数
	   //       编码，为null时使用gb2312
	   //返回值：返回指令字节，失败返回null
      **************************************************************************/
	public byte[] GetCommandBuffer(String FileName,String NodeName,ArrayList<String> nValue,String CodePage)
  	{
		if( CodePage == null )
			CodePage = "gb2312";
		String result = mXmlParser.GetXMLText(FileName, NodeName);
		if( result != null){
			// Only quoted templates are handled; any other text, a missing node or an unknown code
			// page gives null. ParserXMLCmds is not called here, so "[...]" stays literal text.
			if(result.startsWith("\"") == true){
				int lastindex = result.lastIndexOf("\"",result.length()) + 1 ;
				String lsubstr = result.substring(0, lastindex);

				// Arguments come from the list only; there is no trailing extra string as in the
				// Integer overload.
				lsubstr = GetParaString(lsubstr.substring(1,lsubstr.length() - 1),nValue);
				byte[] lretbyte = null;
				int  count =  0;
				String lresultstr = "";
				while(true){
					if(lsubstr.charAt(count) == '\\'){
						lresultstr += '\r';
						lresultstr += '\n';
						count++;
					}
					else{
						lresultstr+= lsubstr.charAt(count);
					}						
					if((++count) >= lsubstr.length())
						break;
				}							
				try {
					lretbyte = lresultstr.getBytes(CodePage);
					return 	lretbyte;
				} catch (UnsupportedEncodingException e1) {					
					e1.printStackTrace();
				}		
			}			
		}
		return null;
  	}
	/*
	 * 功能：解析指令中"[...]"形式的参数表达式，按参数值生成十六进制指令字符串
	 *       指令中找不到参数表达式时，返回原指令并在后面追加全部参数的十六进制值
	 */
	public String ParserXMLCmds(String Script, Integer[] nIndex){
		// Walks the script left to right, copying literal text into buftring and replacing each
		// "[...]" group with two lowercase hex digits. paraindex advances once per group, or once
		// per bit-field item, so parameters are consumed in group order and nIndex must hold at
		// least that many values.
		String result = Script;
		char startflag = '[',endflag = ']';
		StringBuffer buftring = new StringBuffer();
		int startindex = 0,endindex = 0;
		int paraindex = 0;
		while(startindex < Script.length())
		{
			int flagindex = Script.indexOf(startflag, startindex);
			if(flagindex == -1)
			{
				// Text after the last group is kept as it is.
				if(startindex > 0)
					return buftring.append(Script.substring(startindex)).toString();
				// When the script has no '[', it is returned with every parameter appended as two
				// hex digits. For example, "1b40" with {1,2} gives "1b400102".
				if(nIndex != null)
				{
					for(int j = 0; j < nIndex.length; j++)
						result += String.format("%02x", nIndex[j]);
				}
				return result;
			}	
			buftring.append(Script.substring(startindex, flagindex));
			if(startindex == -1)
				break;
			// The inner loop handles back-to-back groups such as "[0,3][1,2,5]" without searching
			// for "[" again. It stops at the first character that is not "[", and the outer loop
			// then copies the following literal text.
			startindex = flagindex;
			while(startflag == Script.charAt(startindex))
			{			
				endindex = Script.indexOf(endflag, startindex);
				startindex++;
				String parastring = Script.substring(startindex , endindex);
				String[] TempCmds = parastring.split(",");
				// A group containing "(" packs several parameters into one byte. Example:
				// "[0(2),2(1)]" with parameters 3 and 1 masks 3 to two bits at shift 0 (giving 3)
				// and 1 to one bit at shift 2 (giving 4); OR gives 7, written "07". Only
				// single-digit shift and width are read, and widths other than 1 to 4 use one bit.
				if(parastring.contains("(")){						
					// 每项的第1个字符为位移位数，第3个字符为占用位数，每项使用一个参数
					int itemp = 0;
					for(String cmd : TempCmds)
					{
						int Index = Integer.valueOf("0" + cmd.charAt(0));
						int Bytes = Integer.valueOf("0" + cmd.charAt(2));
						switch(Bytes)
						{
							case 1:
								itemp =  (nIndex[paraindex] & 0x01) << Index | itemp;
								break;
							case 2:
								itemp =  (nIndex[paraindex] & 0x03) << Index | itemp;
								break;
							case 3:
								itemp =  (nIndex[paraindex] & 0x07) << Index | itemp;
								break;
							case 4:
								itemp =  (nIndex[paraindex] & 0x0F) << Index | itemp;
								break;
							default:
								itemp =  (nIndex[paraindex] & 0x01) << Index | itemp;
								break;
						}
						paraindex++;
					}
					buftring.append(String.format("%02x", itemp));
					// Undoes the increment at the end of the inner loop, so a bit-field group uses
					// exactly one parameter per item and none extra.
					paraindex--;
				}
				else{
					// Three or more items form a list of allowed decimal values. With "[1,2,4]",
					// parameter 2 writes "02" and parameter 3 falls back to "01".
					if(TempCmds.length > 2)
					{
						// 可选值列表：参数不在列表中时使用第一个值
						boolean LFound = false;
						for(String cmd : TempCmds){
							if(Integer.parseInt(cmd) == nIndex[paraindex]){		
								buftring.append(String.format("%02x", Integer.parseInt(cmd)));
								LFound = true;
								break;
							}
						}
						if(LFound == false){								
							buftring.append(String.format("%02x", Integer.parseInt(TempCmds[0])));
						}							
					}
					else{
						// 取值范围：参数超出范围时使用最小值
						int min = Integer.parseInt(TempCmds[0]);
						int max = Integer.parseInt(TempCmds[1]);
						// Two items are an inclusive decimal min and max. With "[0,8]", parameter
						// 5 writes "05" and parameter 10 writes "00".
						if((nIndex[paraindex] < min) || (nIndex[paraindex] > max )){
							buftring.append(String.format("%02x", min));
						}
						else{
							buftring.append(String.format("%02x", nIndex[paraindex]));		
						}
					}						
				}
				paraindex++;
				// Resumes just after "]"; reaching the end of the script ends both loops and the
				// collected buffer is returned.
				startindex = endindex + 1;
				if(startindex >= Script.length())
					break;
			}
		}		
		return buftring.toString();
	}
}
