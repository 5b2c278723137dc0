/*
 * Serves HTTP endpoints under /template: a fixed-text probe, and a trigger that has the injected
 * scan loader pick up new template files and reports the outcome as fastjson-serialized SwapDto
 * text.
 */
package com.garnonia.tsds.tool.template.window;

import com.alibaba.fastjson.JSON;
import com.garnonia.tsds.tool.template.dto.SwapDto;
import com.garnonia.tsds.tool.template.loader.FileScanLoader;
import com.garnonia.tsds.tool.template.utils.TemplateConstants;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.ResponseBody;

/**
 * 模板文件加载相关的接口
 * 
 * @ClassName: FileLoaderController
 *
 */
@Controller
@RequestMapping(value = "/template")
public class FileLoaderController {

	@Autowired
	private FileScanLoader fileScanLoader;

	@RequestMapping("/helloTemp")
	@ResponseBody
	public String testTemp() {
		// The fixed body shows the controller is reachable.
		return "helloTemp";
	}

	@RequestMapping("/updateAnyNewFile")
	@ResponseBody
	public String updateAnyNewFile() {
		SwapDto resDto = new SwapDto();
		try {
			fileScanLoader.updateAnyNewFile();
			resDto.setCode(TemplateConstants.SWAP_CODE_SUCCESS);
		} catch (Exception e) {
			// On failure no code is set, so callers see only this message and the exception placed
			// in data.
			resDto.setMsg("ERROR");
			resDto.setData(e);
		}
		return JSON.toJSONString(resDto);
	}


}
