/*
 * Builds the Swagger 2 docket that documents controllers under com.bm.gateway, switched on only
 * when swagger.enable is true, which defaults to false. Every documented operation gets an
 * optional token header parameter, and paths are reported relative to the root.
 */
package com.bm.gateway;

import java.util.ArrayList;
import java.util.List;

import org.springframework.beans.factory.annotation.Value;
import org.springframework.context.annotation.Bean;
import org.springframework.context.annotation.Configuration;

import springfox.documentation.builders.ApiInfoBuilder;
import springfox.documentation.builders.ParameterBuilder;
import springfox.documentation.builders.PathSelectors;
import springfox.documentation.builders.RequestHandlerSelectors;
import springfox.documentation.schema.ModelRef;
import springfox.documentation.service.ApiInfo;
import springfox.documentation.service.Parameter;
import springfox.documentation.spi.DocumentationType;
import springfox.documentation.spring.web.paths.RelativePathProvider;
import springfox.documentation.spring.web.plugins.Docket;

@Configuration
public class Swagger2Configure {

    @Value("${swagger.enable:false}")
    private boolean enable;

    @Bean
    public Docket api() {
        return new Docket(DocumentationType.SWAGGER_2)
                .enable(enable)
                .pathProvider(new RelativePathProvider(null) {
                    @Override
                    public String getApplicationBasePath() {
                        return "/";
                    }
                })
                .globalOperationParameters(header())
                .apiInfo(apiInfo())
                .select()
                .apis(RequestHandlerSelectors.basePackage("com.bm.gateway"))
                .paths(PathSelectors.any())
                .build();
    }

    /**
     * 构造header全局参数
     */
    private List<Parameter> header() {
        // The token header is added to every operation so it can be filled in from the Swagger UI;
        // it is optional and pre-filled with test.
        ParameterBuilder ticketPar = new ParameterBuilder();
        List<Parameter> pars = new ArrayList<Parameter>();
        ticketPar.name("token").description("用户的Token,测试时可以填test,直接通过")
                .defaultValue("test").modelRef(new ModelRef("string")).parameterType("header").required(false).build();

        pars.add(ticketPar.build());
        return pars;
    }

    /**
     * Title and version shown on the generated documentation page; the description is left empty.
     */
    private ApiInfo apiInfo() {
        return new ApiInfoBuilder()
                .title("BM接口文档")
                .description("")
                .version("2.0")
                .build();
    }

}
