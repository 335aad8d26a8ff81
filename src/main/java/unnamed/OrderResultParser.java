/*
 * Parses an order reply into one OrderResult. parseStream must receive the mode before the base
 * parse runs, because readElement branches on it.
 */
package unnamed;

import java.io.ByteArrayOutputStream;

public class OrderResultParser extends XmlRequest {
	private OrderResult result = new OrderResult();
	private  int mode;
	public OrderResult parseStream(ByteArrayOutputStream stream,int mode) {
		this.mode =  mode;
		super.parseStream(stream);
		return result;
	}
	
	@Override
	protected void readElement(XmlElement xml){
		this.result.setReturnCode((String) xml.getTagTexts("returnCode").get(0));
		this.result.setReturnDesc((String) xml.getTagTexts("returnDesc").get(0));
		// Details are read only for code 000000; otherwise only the code and description are set.
		if (this.result.getReturnCode().equals("000000")){
			this.result.setSongName((String) xml.getTagTexts("songName").get(0));
			this.result.setSingerName((String) xml.getTagTexts("singerName").get(0));
			this.result.setPrice((String) xml.getTagTexts("price").get(0));
			// Mode 1 reads validDate and orderAddress, mode 2 maps orderClimaxMp3Address into
			// orderAddress, and other modes read neither.
			switch(this.mode){
			
			case 1:
				result.setValidDate((String) xml.getTagTexts("validDate").get(0));
				result.setOrderAddress((String) xml.getTagTexts("orderAddress").get(0));
				break;
			case 2:
				result.setOrderAddress((String) xml.getTagTexts("orderClimaxMp3Address").get(0));
				break;
			}
			result.setReturnAddress((String) xml.getTagTexts("returnAddress").get(0));
		}
	}
}
